/*
 * Shows the ranking list for one spoken evaluation, fetched page by page from the rank endpoint
 * into a pull-to-refresh list, and fills the current user's name, score, rank and avatar from the
 * first page. onCreate reads the evaluation id and text from the intent extras, wires the list's
 * refresh and load-more listeners, then starts a refresh, which calls uploadFile(1). Load-more
 * requests the next page only while the last response code was 2000. The first page also stores
 * the user's recording url, which the play button toggles through MediaManager, and builds the
 * share title used by the share popup. onPause releases audio and share resources and cancels
 * pending requests tagged with this class name.
 */
package com.jalririo.yingyudiandu.iflytek.ui;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.request.RequestOptions;
import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.ShareBaseActivity;
import com.jalririo.yingyudiandu.iflytek.adapter.CepingRankAdapter;
import com.jalririo.yingyudiandu.iflytek.bean.CepingRankBean;
import com.jalririo.yingyudiandu.iflytek.util.MediaManager;
import com.jalririo.yingyudiandu.utils.DisplayUtil;
import com.jalririo.yingyudiandu.utils.GlideRoundedCorners;
import com.jalririo.yingyudiandu.utils.GlideTry;
import com.jalririo.yingyudiandu.utils.StringUtils;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.Util;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 排行榜界面
 */
public class CepingRankActivity extends ShareBaseActivity implements View.OnClickListener {
    /**
     * Play/stop button for the user's own recording; the generated binding sets its click listener
     * to call onViewClicked.
     */
    @BindView(R.id.iv_ceping_video)
    ImageView ivCepingVideo;
    /**
     * 听说评测id
     */
    private String spoken_id;
    /**
     * Text of the evaluated passage from the intent, used only to build the share title.
     */
    private String spoken_text;
    @BindView(R.id.iv_ceping_photo)
    ImageView ivCepingPhoto;
    @BindView(R.id.tv_ceping_rank_name)
    TextView tvCepingRankName;
    @BindView(R.id.tv_ceping_rank_score)
    TextView tvCepingRankScore;
    @BindView(R.id.tv_ceping_rank)
    TextView tvCepingRank;
    /**
     * Recording url from the first-page response; onViewClicked does nothing while it is null.
     */
    private String audio_url = null;
    private Unbinder unbinder;
    private String maintitle = "爱点读";
    private LRecyclerView mRecyclerView = null;
    private CepingRankAdapter mDataAdapter = null;
    /**
     * Passed to refreshComplete after every request, on both success and error.
     */
    private static final int REQUEST_COUNT = 12;
    /**
     * Static, so the running total of added rank rows is shared by all instances; refresh resets
     * it to zero and addItems raises it.
     */
    private static int mCurrentCounter = 0;
    /**
     * Last requested page: starts at 1, load-more raises it by one, and a failed request for a
     * page above 1 lowers it again.
     */
    private int page = 1;
    /**
     * Code of the last parsed response; it stays 1 until a response arrives, so a load-more before
     * that only shows the no-more footer.
     */
    private int code = 1;
    /**
     * Cleared when the chosen share app is not installed, which suppresses the success toast;
     * nothing in this class sets it back to true.
     */
    private Boolean is_share = true;

    private Toolbar toolbar;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private ImageView goback;
    private TextView tv_home_title;
    private ImageView iv_ceping_home_share;

    //排行分享的内容
    private String sharetitle;
    private String titleimg;
    private String URL;
    private RelativeLayout back;
    private RelativeLayout sreach;
    private LinearLayout re_main_ceping;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ceping_rank);
        // Binding happens before the list is set up and refreshed, so the bound header views are
        // set before any response callback writes to them.
        unbinder = ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // spoken_text is read only when spoken_id is present; otherwise both stay null.
            if (bundle.containsKey("spoken_id")) {
                spoken_id = bundle.getString("spoken_id");
                spoken_text = bundle.getString("spoken_text");

            }
        }
        initView();
        iv_ceping_home_share = (ImageView) findViewById(R.id.iv_ceping_home_share);
        re_main_ceping = (LinearLayout) findViewById(R.id.re_main_ceping);
        mRecyclerView = (LRecyclerView) findViewById(R.id.list);
        mDataAdapter = new CepingRankAdapter(this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        //添加分割线
        DividerDecoration divider = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.default_divider_height)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.background_hui)
                .build();
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        //设置头部加载样式
        mRecyclerView.setRefreshProgressStyle(23);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        //设置底部加载样式
        mRecyclerView.setLoadingMoreProgressStyle(22);
        //下拉刷新
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page 1 and clears the adapter rows and counter before
                // requesting, so the first page never lands after stale rows.
                page = 1;
                mDataAdapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                mCurrentCounter = 0;
                uploadFile(page);
            }
        });
        //上拉加载更多
        mRecyclerView.setLoadMoreEnabled(true);
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // For example, after page 1 returns code 2000, page becomes 2 and uploadFile(2)
                // appends its rows; any other code shows the no-more footer instead of requesting.
                if (code == 2000) {
                    page++;
                    uploadFile(page);
                } else {
                    mRecyclerView.setNoMore(true);
                }
            }
        });
        mRecyclerView.setHeaderViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        mRecyclerView.setFooterViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        mRecyclerView.setFooterViewHint("努力加载中", "我是有底线的", "网络不给力啊，点击再试一次吧");
        mRecyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
            @Override
            public void reload() {

            }
        });
        //刚进入页面刷新
        mRecyclerView.refresh();
        iv_ceping_home_share.setOnClickListener(this);


    }

    /**
     * Sets up the toolbar with an empty title and a navigation click that finishes the activity,
     * then sets the header title text.
     */
    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);//找到id
        //设置标题栏的文字
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        //设置返回监听
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击关闭当前页
                finish();

            }
        });
        tv_home_title = (TextView) findViewById(R.id.tv_home_title);
        tv_home_title.setText("排行榜");
    }

    /**
     * Appends rows to the adapter and adds their count to the shared static counter.
     */
    public void addItems(List<CepingRankBean.DataBean.RankinfoBean> newItems) {
        mDataAdapter.addAll(newItems);
        mCurrentCounter += newItems.size();
    }


    /**
     * Requests one page of the ranking with the stored user id and key, the evaluation id and the
     * page number. The request is tagged with the local class name, the same tag onPause cancels.
     * The page parameter shadows the field of the same name.
     */
    public void uploadFile(final int page) {
        String tag = getLocalClassName();
        final Map<String, String> params = new HashMap<>();
        params.put("uid", SharepUtils.getUserUSER_ID(CepingRankActivity.this));
        params.put("key", SharepUtils.getUserUSER_KEY(CepingRankActivity.this));
        params.put("spoken_id", spoken_id);
        params.put("page", page + "");
        Map<String, String> maps = new HashMap<>();
        maps.put("APP-Key", "APP-Secret");
        String URL = NetConfig.Rank;
        OkHttpUtils.get().url(URL).tag(tag).params(params).headers(maps).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A toast is shown only when the device has no connection. Other failures are
                // silent; the spinner stops either way.
                if (!Util.isConnect(CepingRankActivity.this))
                    ToastUtil.showShort(CepingRankActivity.this, "网络连接失败,请稍后再试");
                // Rolling the field back makes the next load-more retry the same page: if page 3
                // fails, the field becomes 2 and the next load-more asks for 3 again.
                if (page > 1) {
                    CepingRankActivity.this.page = page - 1;
                }
                mRecyclerView.refreshComplete(REQUEST_COUNT);
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                CepingRankBean cepingRankBean = gson.fromJson(response, CepingRankBean.class);
                // Kept in the field so the load-more listener can decide whether to ask for
                // another page.
                code = cepingRankBean.getCode();
                if (code == 2000) {
                    // Header fields are filled only from the first page; later pages only append
                    // rows.
                    if (page == 1) {
                        if (StringUtils.isNotEmptypro(cepingRankBean.getData().getUsername())) {
                            tvCepingRankName.setText("昵称：" + cepingRankBean.getData().getUsername());
                        } else {
                            tvCepingRankName.setText("昵称：游客");

                        }
                        if (StringUtils.isNotEmptypro(cepingRankBean.getData().getScore())) {
                            tvCepingRankScore.setText("得分：" + cepingRankBean.getData().getScore());
                        } else {
                            tvCepingRankScore.setText("得分：0");
                        }
                        //设置分享的内容的标题：
                        audio_url = cepingRankBean.getData().getAudio_url();
                        // The share button is shown and the share title built only when
                        // isNotEmptypro accepts the url; otherwise the play button is hidden.
                        if (StringUtils.isNotEmptypro(audio_url)) {
                            iv_ceping_home_share.setVisibility(View.VISIBLE);
                            sharetitle = ranktitle(spoken_text, cepingRankBean.getData().getScore(), cepingRankBean.getData().getUser_rank());
                        } else {
                            ivCepingVideo.setVisibility(View.INVISIBLE);
                        }
                        tvCepingRank.setText(cepingRankBean.getData().getUser_rank());
                        RequestOptions options = new RequestOptions()
                                .placeholder(R.drawable.iv_me_header)
                                .optionalTransform(new GlideRoundedCorners(DisplayUtil.dip2px(mContext, 5), GlideRoundedCorners.CornerType.ALL));
                        GlideTry.glideTry(CepingRankActivity.this, cepingRankBean.getData().getAvatar(), options, ivCepingPhoto);
                    }
                    final List items = new ArrayList();
                    List<CepingRankBean.DataBean.RankinfoBean> rank = cepingRankBean.getData().getRankinfo();
                    // A null rank list ends paging with the no-more footer; a non-null list is
                    // appended.
                    if (rank != null) {
                        addItems(rank);
                    } else {
                        mRecyclerView.setNoMore(true);
                    }
                }
                // Runs for every parsed response, including codes other than 2000, so the loading
                // indicator always stops.
                mRecyclerView.refreshComplete(REQUEST_COUNT);
            }
        });
    }


    /**
     * Main-thread EventBus handler: the message "1" resets the play button to its "on" image;
     * other strings are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEventBus(String string) {
        if ("1".equals(string)) {
            ivCepingVideo.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.iv_ceping_rank_me_on));
        }
    }

    /**
     * 排行榜分享标题的内容
     */
    public String ranktitle(String spoken_text, String score, String user_rank) {

        // Texts longer than 15 characters keep their first 14 and get "..." added: a 20-character
        // text keeps characters 0 to 13, while a text of exactly 15 is used whole.
        if (spoken_text.length() > 15) {
            String substring = spoken_text.substring(0, 14);
            sharetitle = "我在“" + getString(R.string.app_name) + "”里读“" + substring + "...”得了" + score + "分";

        } else {
            sharetitle = "我在“" + getString(R.string.app_name) + "”里读“" + spoken_text + "”得了" + score + "分";
        }
        // The rank is appended unless score contains "暂无". The result is also stored in the
        // sharetitle field.
        int index = score.indexOf("暂无");
        if (index != -1) {
            sharetitle += "，你也来试试吧！";
        } else {
            sharetitle += "，排名第" + user_rank + "，你也来试试吧！";
        }

        return sharetitle;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops audio and frees share resources on every pause; onResume only calls super, so a
        // request cancelled here is not re-sent when the page returns.
        MediaManager.release();
        UMShareAPI.get(this).release();
        OkHttpUtils.getInstance().cancelTag(getLocalClassName());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields through the generated binding, which throws if called
        // twice.
        unbinder.unbind();
    }

    @OnClick(R.id.iv_ceping_video)
    public void onViewClicked() {

        // Toggles playback: while playing it stops and shows the "on" image; otherwise it shows
        // "off" and plays, and restores "on" when playback completes.
        if (audio_url != null) {
            if (MediaManager.isplaying()) {
                ivCepingVideo.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.iv_ceping_rank_me_on));
                MediaManager.stop();
            } else {
                ivCepingVideo.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.iv_ceping_rank_me_off));
                MediaManager.playSound(audio_url, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        ivCepingVideo.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.iv_ceping_rank_me_on));
                    }
                });
            }
        }
    }


    /**
     * Share callbacks: onStart checks that the chosen platform app is installed, and each outcome
     * shows a short toast.
     */
    private UMShareListener umShareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            if (!UMShareAPI.get(CepingRankActivity.this).isInstall(CepingRankActivity.this, share_media)) {
                is_share = false;
                Toast.makeText(CepingRankActivity.this, "未安装该应用", Toast.LENGTH_SHORT).show();
            }
        }

        @Override

        public void onResult(SHARE_MEDIA share_media) {

            if (is_share)
                Toast.makeText(CepingRankActivity.this, " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

            Toast.makeText(CepingRankActivity.this, " 分享失败啦", Toast.LENGTH_SHORT).show();

        }

        /**
         * @desc 取消分享的回调方法
         */
        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(CepingRankActivity.this, " 分享取消了", Toast.LENGTH_SHORT).show();

        }
    };

    @Override
    public void onClick(View view) {
        // Only the share icon is handled here; the play button's click comes through the generated
        // binding.
        switch (view.getId()) {
            case R.id.iv_ceping_home_share:
                initUmentShare();
                break;
        }
    }

    private void initUmentShare() {

        //弹出分享窗口
        initPopupWindow();
    }

    /**
     * Opens the share popup anchored on the main layout and passes sharetitle, which is set only
     * by a first-page response with a recording url.
     */
    private void initPopupWindow() {
        URL = "https://api.alpha.example/api/site/jump/id/7";
        initRecitePopupWindow(re_main_ceping, 1, "https://api.beta.example/api/site/jump/id/13", "倍速学堂", sharetitle, "https://cdn.beta.example/icon.png");
    }
}
