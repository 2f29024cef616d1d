/*
 * Shows a textbook page by page in a horizontal, snapping list, and lets the user tap regions to
 * play audio, read a page or the book continuously, repeat a chosen range, or open follow-reading.
 * onCreate reads the book id, the first page id and the directory JSON from the intent, builds the
 * views, and fetches the list of all pages. Each time a page becomes current, initTopAndBottom
 * fills in its region data and top toolbar from the network the first time, caches both on the
 * page bean, and routes pages that require login through checkLogin. The reading mode, the current
 * page index, the touch-blocking flags and the numbered-message handler live in public static
 * fields, so code outside this class can read them or post to them. User settings persist in the
 * "english_dian" preferences, and a bottom banner ad is loaded for users who are not VIP.
 */
package com.jalririo.yingyudiandu.englishreading.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.umcrash.UMCrash;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.BaseActivity;
import com.jalririo.yingyudiandu.base.MyApplication;
import com.jalririo.yingyudiandu.bean.CheckLoginBean;
import com.jalririo.yingyudiandu.course.ui.CourseCoverActivity;
import com.jalririo.yingyudiandu.course.ui.PlayActivity;
import com.jalririo.yingyudiandu.englishreading.adapter.ContentNew2Adapter;
import com.jalririo.yingyudiandu.englishreading.adapter.JumpToolsAdapter;
import com.jalririo.yingyudiandu.englishreading.adapter.UnitNewAdapter;
import com.jalririo.yingyudiandu.englishreading.bean.AllPageDataBean;
import com.jalririo.yingyudiandu.englishreading.bean.HomeUnitNewBean;
import com.jalririo.yingyudiandu.englishreading.bean.JumpToolsBean;
import com.jalririo.yingyudiandu.englishreading.bean.NotePicContentBean;
import com.jalririo.yingyudiandu.englishreading.utils.DT_TextView;
import com.jalririo.yingyudiandu.englishreading.utils.DeviceScreenListener;
import com.jalririo.yingyudiandu.englishreading.utils.RecyclerViewPageChangeListenerHelper;
import com.jalririo.yingyudiandu.iflytek.IfiytekMainActivity;
import com.jalririo.yingyudiandu.login.LoginActivityNew;
import com.jalririo.yingyudiandu.me.activity.MyVipActivity;
import com.jalririo.yingyudiandu.module.x5webview.X5WebActivity;
import com.jalririo.yingyudiandu.speech.ReciteSelectContentActivity;
import com.jalririo.yingyudiandu.utils.DataCleanManager;
import com.jalririo.yingyudiandu.utils.LogU;
import com.jalririo.yingyudiandu.utils.StringUtils;
import com.jalririo.yingyudiandu.utils.SystemUtil;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.Util;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;
import com.jalririo.yingyudiandu.utils.umshare.UmShareBean;
import com.jalririo.yingyudiandu.utils.umshare.UmsharePopWindow;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * Implements the native express ad listener so that load, render and failure callbacks for the
 * bottom banner arrive on this activity.
 */
public class Reading2ContentActivity extends BaseActivity implements NativeExpressAD.NativeExpressADListener {

    /**
     * Page index that handler message 5 smooth-scrolls to; initTopTool also writes it into its
     * crash log.
     */
    public static int position_now;
    /**
     * Set when a top-toolbar item opens another screen. onPostResume clears it and uses it to
     * leave repeat or continuous mode.
     */
    public static boolean isJumpTool;
    private RelativeLayout re_main_readingcontent, re_title_top, re_recycle_top;
    private ImageView tv_web_off, iv_content_back, buy_book, iv_tool_close, iv_tool_open;
    private TextView tv_home_title, beisu, tv_mulu, tv_share;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private View view_mulu;
    /**
     * setStateOfReading keeps exactly one of DIANDU, LIANDU, GENDU and FUDU true. Tap mode is the
     * default.
     */
    public static boolean DIANDU = true;
    public static boolean LIANDU;
    public static boolean GENDU;
    public static boolean FUDU;
    /**
     * While in repeat mode, a true value makes the list's touch listener consume touches. Message
     * 6 sets it, and exiting repeat mode or destroying the activity clears it.
     */
    public static boolean fu_hua;
    /**
     * Directory units from the directory request. getDataIdList flattens their lessons into
     * list_quanshu.
     */
    private List<HomeUnitNewBean.Data.List1> list_mulu;
    private List<HomeUnitNewBean.Data.List1.Classes> list_quanshu;
    private UnitNewAdapter madapter;
    /**
     * Lesson id written by setMyTitle and by directory message 2. initDataByallpage records it
     * under "id_mulu".
     */
    private int ke_id;
    /**
     * Index of the page currently shown. Most methods and handler cases index allPagelist with it,
     * so it must stay within that list's bounds.
     */
    public static int positionNow;
    private boolean show = false;
    private String unit_name, ke_name;
    /**
     * Class id of the current page, parsed from the page bean in initTopAndBottom. It drives the
     * title and the ad refresh.
     */
    private int id_lian_next;
    private int item = 0;
    private Toolbar toolbar;
    private Button setting, again, follow, link;
    /**
     * Remembers which tool layout (li_tool_close or li_tool_open) to restore after repeat mode or
     * a toolbar jump. The two toolbar buttons flip it.
     */
    private boolean is_open = true;
    private View mEmptyView;
    private LinearLayout li_tool_close, li_tool_open;
    private RecyclerView mRecyclerView, recylcerview_mulu, le_title_list;
    private NestedScrollView scrollview;
    private RelativeLayout view_alpha;
    /**
     * Recreated on each onCreate. Because the field is static, code outside this activity can post
     * the numbered messages handled below.
     */
    public static MyHandler handler;
    ViewGroup bannerContainer;
    private ContentNew2Adapter mDataAdapter;
    /**
     * Set true just before new page data is handed to the adapter, and false just before all items
     * are redrawn after the show-frame switch changes.
     */
    public static boolean isRefresh = true;
    /**
     * While true, dispatchTouchEvent swallows every touch. It is set before programmatic smooth
     * scrolls and by message 6, and cleared when a page is selected or repeat mode ends.
     */
    public static boolean isScroll;
    private NativeExpressADView nativeExpressADView;
    private int width, height;
    private PopupWindow popupWindow;
    private RelativeLayout top;
    private Button button, exit;
    private String json_gendu;
    private List<NotePicContentBean.Data.Pic_part> data;
    private ImageView iv_exit;
    private RelativeLayout re_ads;
    private RelativeLayout re_ads_close;
    private LinearLayout ll_temp;
    private RelativeLayout rl_temp;
    private int temp_height;
    private LinearLayout li_homemain_top, ll_back;
    private TextView tv_empty_content;
    private UmsharePopWindow mPopwindow;
    private DT_TextView tv_paoma;
    private View read_shezhi;
    private ProgressBar progressBar;
    /**
     * 0 means no pending action. 1 makes the login dialog's cancel button scroll back to
     * prevPage1, 2 makes it finish the activity, and message 2 sets 3.
     */
    private int is_type = 0;
    /**
     * Index of the page chosen from the directory. It is scrolled to and loaded when login returns
     * on request 3.
     */
    private int firstid1 = 0;
    private LinearLayout bottom;

    private AlertDialog myDialog1 = null;

    private Switch aswitch_showkuang, aswitch_play_again, liandu_page, liandu_shu;
    private SeekBar seekBar;
    private Button jian, jia, btn_close;
    NativeExpressAD nativeExpressAD;
    private List<NotePicContentBean.Data> list;
    private String id_keben;//教材id
    /**
     * Decides what the retry button does: 1 refetches the whole page list, and any other value
     * reloads only the current page.
     */
    private int againtype = 1;//什么接口出的错
    private String book_name;

    /**
     * allPagelist is this bean's data list. Both are indexed with positionNow, and cached region
     * and toolbar data are written onto their elements.
     */
    private AllPageDataBean allPageData = null;// 本页数据

    /**页码集合*/
    private List<AllPageDataBean.DataBean> allPagelist;

    /**
     * Parsed from the intent JSON first. If the intent carries no JSON it stays null and the
     * directory request is skipped.
     */
    private HomeUnitNewBean homeUnitNewBean = null;// 目录接口数据
    private String firstPageId = "0";// 用户点击的第一页id

    private String homeUnitNewBeanJson = null;
    private int linshi_liandu_id = 0;

    private int loginCode;
    /**
     * Class id for which ad message 15 was last sent, so the ad reloads only when the lesson
     * changes.
     */
    private int ke_n = 0;
    private Toast toast;
    DeviceScreenListener deviceScreenListener;
    /**
     * Index of the page just before the first page that needs login. Cancelling the login dialog
     * scrolls back here.
     */
    private int prevPage1 = 0;
    /**
     * First-page id of the first lesson that needs login. It is set once, while the string is
     * still empty.
     */
    private String prevPage_isLogin = "";
    private JumpToolsAdapter jumpDataAdapter;
    List<JumpToolsBean.DataBean> jumplist;
    /**
     * Latest snap target reported by the PagerSnapHelper. The scroll listener reads it to detect a
     * fling past the last page.
     */
    private int targetPos = 0;
    private int cid;
    /**
     * Queue of remaining guide images. Each tap on the guide shows and removes the head image
     * until the queue is empty.
     */
    private List<Integer> yindao;

    /**
     * Any state other than the four listed leaves all flags unchanged. fu_hua is never touched
     * here.
     */
    public static void setStateOfReading(String state) {
        switch (state) {
            case "diandu":
                DIANDU = true;
                FUDU = false;
                GENDU = false;
                LIANDU = false;
                break;
            case "fudu":
                DIANDU = false;
                FUDU = true;
                GENDU = false;
                LIANDU = false;
                break;
            case "gendu":
                DIANDU = false;
                FUDU = false;
                GENDU = true;
                LIANDU = false;
                break;
            case "liandu":
                DIANDU = false;
                FUDU = false;
                GENDU = false;
                LIANDU = true;
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_english_content);
        // Writes "0" under "is_login_cancel", the same value the login dialog's cancel button
        // writes.
        SharepUtils.setString_info(this, "0", "is_login_cancel");
        // Registering with the application lets exit_read_english and exit_read_english_2, used by
        // the close buttons, finish this screen along with the related ones.
        MyApplication.getInstance().addActivity_read_english(this);
        MyApplication.getInstance().addActivity_read_english_2(this);

        //本页课本信息
        Intent intent = getIntent();
        id_keben = intent.getStringExtra("bid");
        LogU.Le("wangkai11.20", "bid:" + id_keben);
        book_name = intent.getStringExtra("book_name");
        firstPageId = intent.getStringExtra("firstPageId");
        homeUnitNewBeanJson = intent.getStringExtra("homeUnitNewBean");
        // Gson returns null for a null JSON string, which leaves homeUnitNewBean null and makes
        // getmuluData skip its request.
        homeUnitNewBean = (new Gson()).fromJson(homeUnitNewBeanJson, HomeUnitNewBean.class);

        MyApplication.getInstance().addADActivity(this);
        handler = new MyHandler();
        allPagelist = new ArrayList<>();

        // initView must run before getAllPageOne and listener, because both the offline branch and
        // the callbacks touch the views it binds.
        initView();
        getAllPageOne();
        listener();
        // If rl_temp has not been laid out yet, message 15 is dropped. The ad then loads on the
        // next message 15 that initTopAndBottom sends when the class id changes.
        handler.sendEmptyMessage(15);
    }

    /** 获取全书页码*/
    private void getAllPageOne() {
        // Offline: the error layout is shown, and againtype 1 makes the retry button refetch the
        // page list.
        if (!Util.isConnect(this)) {
            bannerContainer.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            againtype = 1;
            mRecyclerView.setVisibility(View.INVISIBLE);
            mEmptyView.setVisibility(View.VISIBLE);
            LogU.Le("wwwwwwwww", "33333");
            bottom.setVisibility(View.INVISIBLE);
            ToastUtil.show_center(Reading2ContentActivity.this, "请检查您的网络");
            return;
        }

        String url = NetConfig.BOOK_ALLPAGE;
        Map<String, String> header = new HashMap<>();
        header.put("APP-Key", "APP-Secret");
        header.put("APP-Secret", "APP-Secret");

        Map<String, String> params = new HashMap<>();
        params.put("bid", id_keben);
        params.put("uid", SharepUtils.getUserUSER_ID(this));
        params.put("key", SharepUtils.getUserUSER_KEY(this));
        // The request is tagged with the class name, so onDestroy can cancel it through cancelTag.
        OkHttpUtils.get().url(url).params(params).tag(getLocalClassName()).headers(header).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Same error layout as the offline case. The network toast is shown only when the
                // failure comes with no connection.
                bannerContainer.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                againtype = 1;
                mRecyclerView.setVisibility(View.INVISIBLE);
                mEmptyView.setVisibility(View.VISIBLE);
                LogU.Le("wwwwwwwww", "22222");
                bottom.setVisibility(View.INVISIBLE);
                if (!Util.isConnect(Reading2ContentActivity.this)) {
                    ToastUtil.show_center(Reading2ContentActivity.this, "请检查您的网络");
                }
            }

            @Override
            public void onResponse(String response, int id) {
                // The response is assumed to parse and to carry a data list. A null list would
                // fail at size().
                allPageData = (new Gson()).fromJson(response, AllPageDataBean.class);

                allPagelist = allPageData.getData();
                int pageCurrentPostition = 0;
                for (int i = 0; i < allPagelist.size(); i++) {
                    // Each page gets its list index as a string. Message 9 later parses this value
                    // and subtracts 1: index "7" becomes prevPage1 6.
                    allPagelist.get(i).setPage("" + i);
                    firstPageId.equals("");
                    // initTopAndBottom runs only for the page whose id matches firstPageId. If
                    // none matches, the list starts at index 0 and no page load happens here.
                    if (allPagelist.get(i).getId().equals(firstPageId)) {
                        LogU.Le("syd_123", "firstid=" + i);
                        positionNow = i;
                        initTopAndBottom(i);
                        pageCurrentPostition = i;
                    }
                }
                // The directory request is sent after the page list exists, because message 9,
                // posted when the directory arrives, searches allPageData.
                getmuluData();// 目录接口
                mDataAdapter.setDataList(allPagelist);
                // scrollToPosition jumps without animation, so no page-selected callback reloads
                // the page that initTopAndBottom just loaded.
                mRecyclerView.scrollToPosition(pageCurrentPostition);
            }
        });

    }

    /**
     * Makes page po current. It stops playback, disables the mode button, then uses cached region
     * data or fetches it, does the same for the top toolbar, and finally refreshes the ad if the
     * lesson changed. po must be an index within allPagelist.
     */
    private void initTopAndBottom(int po) {
        progressBar.setVisibility(View.VISIBLE);

        positionNow = po;
        mDataAdapter.setpage();
        // ke_id takes the previous page's class id before id_lian_next is updated below.
        // initDataByallpage records that value.
        ke_id = id_lian_next;
        // The mode button stays disabled until region data has actually reached the adapter.
        link.setEnabled(false);
        StopAll();

        if (allPagelist != null && allPagelist.get(po) != null) {
            // Class ids arrive as strings. A non-numeric value throws NumberFormatException here.
            id_lian_next = Integer.parseInt(allPagelist.get(po).getClass_id());

            // First visit: the region data is fetched, and initDataByallpage caches it on this
            // page bean. Later visits take the cached branch below and skip the network.
            if (allPagelist.get(po).getPartdata() == null) {
                //没有数据就请求本页数据
                firstPageId = allPagelist.get(po).getId();
                initDataByallpage(firstPageId, po, 1);
            } else {
                setMyTitle(allPagelist.get(po).getPartdata().getClassid());
                handler.sendEmptyMessage(3);
                // Buy button rule from the cached data: "0" shows it, any other value hides it.
                if ("0".equals(allPagelist.get(po).getPartdata().getIs_buy_button())) {
                    buy_book.setVisibility(View.VISIBLE);
                } else {
                    buy_book.setVisibility(View.INVISIBLE);
                }
                // For pages that require login, the data reaches the adapter only after checkLogin
                // confirms the session.
                if (allPagelist.get(po).getPartdata().getIs_login() == 1) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                    checkLogin(positionNow);
                } else {
                    isRefresh = true;
                    mRecyclerView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                    mDataAdapter.setSongInfoList(allPagelist.get(po).getPartdata(), positionNow);
                    link.setEnabled(true);
                }
            }
            // No cached toolbar yet: it is fetched. A failed fetch leaves the field null, so the
            // next visit tries again.
            if (allPagelist.get(po).getTooldata() == null) {
                LogU.Le("syd_123", "头部工具条接口为空和顶部");
                initTopTool(allPagelist.get(po).getId(), allPagelist.get(po).getClass_id(), po, 1);
            } else {
                if (allPageData.getData() != null && allPageData.getData().size() > 0) {
                    re_recycle_top.setVisibility(View.VISIBLE);
                    re_title_top.setVisibility(View.GONE);
                    jumplist = new ArrayList<>();
                    jumplist = allPagelist.get(po).getTooldata();// 顶部工具
                    jumpDataAdapter.setData(jumplist);
                    jumpDataAdapter.notifyDataSetChanged();
                } else {
                    re_recycle_top.setVisibility(View.GONE);
                    re_title_top.setVisibility(View.VISIBLE);
                }
            }
        }
        // Example: pages with class ids 12, 12, 13 send message 15 on the first page, because ke_n
        // starts at 0, and again on the third, but not on the second.
        if (id_lian_next != ke_n) {
            ke_n = id_lian_next;
            handler.sendEmptyMessage(15);
        }
    }

    /**
     * Fetches one page's region data and caches it on allPagelist[position]. Only type 1 goes on
     * to update the buy button, title, login gating and adapter. Any other type just caches the
     * data.
     */
    private void initDataByallpage(String pid, int position, int type) {
        LogU.Le("wangkaiyanse", "ke_id" + ke_id);
        RecordOfMulu("" + ke_id);
        Map<String, String> params = new HashMap<>();
        params.put("pid", pid);
        params.put("uid", SharepUtils.getUserUSER_ID(this));
        params.put("key", SharepUtils.getUserUSER_KEY(this));
        String url = NetConfig.CONTENT_NOTEPIC;
        LogU.Le("wangkaiweizhi", "pid:" + pid);
        OkHttpUtils.get().url(url).tag(getLocalClassName()).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                bannerContainer.setVisibility(View.INVISIBLE);
                mRecyclerView.setVisibility(View.INVISIBLE);
                bottom.setVisibility(View.INVISIBLE);
                againtype = 2;
                if (!Util.isConnect(Reading2ContentActivity.this)) {
                    ToastUtil.show_center(Reading2ContentActivity.this, "请检查您的网络");
                }
                mEmptyView.setVisibility(View.VISIBLE);
                LogU.Le("wwwwwwwww", "11111  e:" + e.getMessage() + "   id:" + id);
                progressBar.setVisibility(View.INVISIBLE);
                // Failures are also sent to the crash log with the exception message.
                UMCrash.generateCustomLog(e, "initDataByallpage" + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                NotePicContentBean contentBean = (new Gson()).fromJson(response, NotePicContentBean.class);
                int code = contentBean.getCode();
                // Only code 2000 is handled. Other codes hide the progress bar and leave the
                // previous UI state as it is.
                if (code == 2000) {
                    // Converted to a string so it can be compared with "1" below.
                    String isLogin = contentBean.getData().getIs_login() + "";
                    if (mEmptyView.getVisibility() == View.VISIBLE) {
                        mEmptyView.setVisibility(View.GONE);
                    }
                    progressBar.setVisibility(View.INVISIBLE);
                    mRecyclerView.setVisibility(View.VISIBLE);

                    NotePicContentBean.Data data = contentBean.getData();
                    // Cached before any UI work, so message 13 and later visits find the data on
                    // the bean.
                    allPagelist.get(position).setPartdata(data);

                    if (type == 1) {
                        String is_buy_button = contentBean.getData().getIs_buy_button();  // 0 显示购买     1 隐藏
                        String buy_url = contentBean.getData().getBuy_url();
                        LogU.Le("wangkaiis_buy_button", "is_buy_button:" + is_buy_button);
                        LogU.Le("wangkaiis_buy_button", "buy_url:" + buy_url + "/");
                        if ("0".equals(is_buy_button)) {
                            buy_book.setVisibility(View.VISIBLE);
                        } else {
                            buy_book.setVisibility(View.INVISIBLE);
                        }
                        // Region ids must be assigned before the adapter gets the data, because
                        // the mode button starts continuous reading from region 0's song id. If
                        // there are no regions, MakeDataOfRead posts message 13 instead.
                        MakeDataOfRead(data);
                        // Message 1 shows the learning guide, only once per install.
                        handler.sendEmptyMessage(1);
                        setMyTitle(id_lian_next);

                        // 判断是否需要登录
                        if ("1".equals(isLogin)) {
                            LogU.Le("wangkai11.221", "无点读数据--需要登录");
                            checkLogin(positionNow);
                        } else {
                            isRefresh = true;
                            mDataAdapter.setSongInfoList(data, position);
                            link.setEnabled(true);
                        }

                        // Message 3 updates the bottom bar and the follow button once the data is
                        // in place.
                        handler.sendEmptyMessage(3);
                    }
                } else {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    // 顶部工具条接口
    private void initTopTool(String firstPageId, String class_id, int position, int type) {
        String url = NetConfig.EList_Of_Yuan;
        Map<String, String> header = new HashMap<>();
        header.put("APP-Key", "APP-Secret");
        header.put("APP-Secret", "APP-Secret");

        Map<String, String> params = new HashMap<>();
        params.put("cid", class_id);
        params.put("uid", SharepUtils.getUserUSER_ID(this));
        params.put("key", SharepUtils.getUserUSER_KEY(this));
        try {
            params.put("pid", "" + firstPageId);
        } catch (Exception e) {
            UMCrash.generateCustomLog(e, "checkYuanquan出错" + position_now);
        }
        OkHttpUtils.get().url(url).tag(getLocalClassName()).params(params).headers(header).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                JumpToolsBean bean = (new Gson()).fromJson(response, JumpToolsBean.class);
                LogU.Le("YuanBean", "YuanBean正常的" + response);
                if (bean.getCode() == 2000) {
                    if (bean.getData() != null && bean.getData().size() > 0) {
                        re_recycle_top.setVisibility(View.VISIBLE);
                        allPagelist.get(position).setTooldata(bean.getData());
                        re_title_top.setVisibility(View.GONE);
                        jumplist = new ArrayList<>();
                        jumplist = bean.getData();
                        jumpDataAdapter.setData(jumplist);
                        jumpDataAdapter.notifyDataSetChanged();
                    } else {
                        re_recycle_top.setVisibility(View.GONE);
                        re_title_top.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtil.show_center(mContext, bean.getMsg());
                }

            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
    }

    /**
     * Asks the server whether the stored session is still valid, then decides whether the current
     * page's data goes to the adapter. It reads positionNow rather than its argument, so the page
     * that is current when the answer arrives is the one used.
     */
    private void checkLogin(int position) {
        String url = NetConfig.CHECK_LOGIN;
        Map<String, String> header = new HashMap<>();
        header.put("APP-Key", "APP-Secret");
        header.put("APP-Secret", "APP-Secret");
        Map<String, String> params = new HashMap<>();
        params.put("uid", SharepUtils.getUserUSER_ID(this));
        params.put("key", SharepUtils.getUserUSER_KEY(this));
        OkHttpUtils.get().url(url).tag(getLocalClassName()).params(params).headers(header).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogU.Le("wwwwwwwww", "22222  call:" + call.toString() + "   id:" + id);
                UMCrash.generateCustomLog(e, "checkLogin" + e.getMessage());

                bannerContainer.setVisibility(View.INVISIBLE);
                mRecyclerView.setVisibility(View.INVISIBLE);
                bottom.setVisibility(View.INVISIBLE);
                mEmptyView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onResponse(String response, int id) {
                CheckLoginBean checkLoginBean = (new Gson()).fromJson(response, CheckLoginBean.class);
                loginCode = checkLoginBean.getCode();
                // The phone number and password are read before the stored login is wiped and are
                // written back afterwards, so the login screen can prefill them.
                if (loginCode == 2099) {//账号在其他设备登录
                    String phone = SharepUtils.getUserphone(Reading2ContentActivity.this);
                    String pwd = SharepUtils.getUser_psw(Reading2ContentActivity.this);
                    SharepUtils.deleLogin(Reading2ContentActivity.this);
                    DataCleanManager.cleanSharedPreference(Reading2ContentActivity.this);
                    SharepUtils.deleleShDataList(Reading2ContentActivity.this, "HomeMoreSelectlist");
                    SharepUtils.setUserUSER_NAME(Reading2ContentActivity.this, "");
                    SharepUtils.clearUserInfo(Reading2ContentActivity.this);
                    SharepUtils.setAgainLogin(Reading2ContentActivity.this);
                    SharepUtils.setUserphone(Reading2ContentActivity.this, phone);
                    SharepUtils.setUser_psw(Reading2ContentActivity.this, pwd);

                    final com.jalririo.yingyudiandu.cuntomview.mdialog.AlertDialog dialog = new com.jalririo.yingyudiandu.cuntomview.mdialog.AlertDialog.Builder(Reading2ContentActivity.this).setContentView(R.layout.dialog_ai_diandu)
                            .setText(R.id.buyactivity_sure, "去登录")
                            .setText(R.id.buyactivity_sure_aler_tv1, "检测到账号在其他设备登录，请重新登录").show();
                    dialog.setOnClickListener(R.id.buyactivity_sure, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(Reading2ContentActivity.this, LoginActivityNew.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("isfinish", "1");
                            bundle.putString("what", "2");
                            intent.putExtras(bundle);
                            // Request code 2: onActivityResult reloads the first visible page on
                            // success, and finishes if no data comes back.
                            startActivityForResult(intent, 2);
                            dialog.dismiss();
                        }
                    });
                    dialog.setOnClickListener(R.id.buyactivity_cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            // Cancelling the re-login finishes the reading screen.
                            finish();
                        }
                    });

                    return;
                }

                //判断是否登录，如果没有登录，弹窗提示登录
                if (loginCode == 2000) {
                    if (ReadingIsLogin("请先登录")) {
                        if (allPagelist.get(positionNow).getPartdata() == null || allPagelist.get(positionNow).getPartdata().getPic_part() == null) {
                            //没有数据就重新加载本页
                            handler.sendEmptyMessage(13);
                        } else {
                            isRefresh = true;
                            mDataAdapter.setSongInfoList(allPagelist.get(positionNow).getPartdata(), positionNow);
                            link.setEnabled(true);
                        }
                    } else {
                        StopAll();
                        is_type = 1;
                    }
                } else {
                    LogU.Le("wangkaisssnoLogin", "没有登陆");
                    if (ReadingIsLogin("请先登录")) {
                        mDataAdapter.setSongInfoList(allPagelist.get(positionNow).getPartdata(), positionNow);
                        link.setEnabled(true);
                    } else {
                        StopAll();
                        is_type = 1;
                    }
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("zjq-a", "onResume");
        // The VIP status is checked again on every resume, so a user who just became VIP loses the
        // banner without reloading the page.
        hideAd();
        // Keeps the screen on while reading. onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    private ADSize getMyADSize() {
        return new ADSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    /**
     * Loads one native express ad unless the user is VIP. Video ads are set to auto-play muted,
     * and onADLoaded takes the first ad returned.
     */
    private void refreshAd() {

        if (hideAd()) return;

        nativeExpressAD = new NativeExpressAD(this, getMyADSize(), getPosId(), this);
        nativeExpressAD.setVideoOption(new VideoOption.Builder().setAutoPlayPolicy(0)
                .setAutoPlayMuted(true).build());
        nativeExpressAD.loadAD(1);
    }

    /**
     * Uses the ad position id stored under "diandu_info_bottom", or the fixed fallback string when
     * nothing is stored.
     */
    private String getPosId() {
        String ads_info = SharepUtils.getString_ads_info(getApplication(), "diandu_info_bottom");
        LogU.Le("adsads", TextUtils.isEmpty(ads_info) ? "YOUR_AD_POS_ID" : "" + ads_info);
        return TextUtils.isEmpty(ads_info) ? "YOUR_AD_POS_ID" : ads_info;
    }

    /**
     * Below API 23 permissions are granted at install, so the ad loads directly. On newer
     * versions, a missing READ_PHONE_STATE triggers a request with code 1024, and the ad loads
     * once it is granted.
     */
    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            refreshAd();
            return;
        }
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        // 权限都已经有了，那么直接调用SDK
        if (lackedPermission.size() == 0) {
            refreshAd();
        } else {
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            requestPermissions(requestPermissions, 1024);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, since checkAndRequestPermission asks for a single
        // permission. If it is denied, no ad loads.
        if (requestCode == 1024 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            refreshAd();
        }
    }

    /**
     * Wires every button to one MyListener, and adds the list touch gate, the speed slider, the
     * screen-state callbacks and the settings switches.
     */
    private void listener() {
        MyListener myListener = new MyListener();
        deviceScreenListener = new DeviceScreenListener(this);
        button.setOnClickListener(myListener);
        tv_web_off.setOnClickListener(myListener);
        iv_content_back.setOnClickListener(myListener);
        setting.setOnClickListener(myListener);
        again.setOnClickListener(myListener);
        follow.setOnClickListener(myListener);
        link.setOnClickListener(myListener);
        aswitch_showkuang.setOnClickListener(myListener);
        aswitch_play_again.setOnClickListener(myListener);
        jian.setOnClickListener(myListener);
        jia.setOnClickListener(myListener);
        btn_close.setOnClickListener(myListener);
        exit.setOnClickListener(myListener);
        liandu_page.setOnClickListener(myListener);
        liandu_shu.setOnClickListener(myListener);
        ll_back.setOnClickListener(myListener);
        iv_exit.setOnClickListener(myListener);
        tv_mulu.setOnClickListener(myListener);
        tv_share.setOnClickListener(myListener);
        iv_tool_open.setOnClickListener(myListener);
        li_tool_close.setOnClickListener(myListener);
        buy_book.setOnClickListener(myListener);

        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true consumes the touch, so the page list cannot be swiped: always
                // during continuous reading, in repeat mode while fu_hua is set, and otherwise
                // while the progress bar shows a page loading.
                if (LIANDU) {
                    return true;
                } else if (FUDU) {
                    return fu_hua;
                } else {
                    return progressBar.getVisibility() == View.VISIBLE;
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Speed is progress/100 rounded to one decimal, plus 0.5. Progress 50 gives 1.0X,
                // progress 0 gives 0.5X, and progress 150 gives 2.0X. Both the speed and the raw
                // progress are saved.
                float f = Float.parseFloat(txfloat(progress, 100));
                float v = (float) (f + 0.5);
                beisu.setText(v + "X");
                editor.putFloat("x_yusu", v);
                editor.putInt("progress", progress);
                editor.apply();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        deviceScreenListener.register(new DeviceScreenListener.ScreenStateListener() {
            @Override
            public void onScreenOn() {

                Log.e("zjq", "屏幕点亮");
            }

            @Override
            public void onScreenOff() {
                Log.e("zjq", "屏幕锁定");
            }

            @Override
            public void onUserPresent() {
                try {
                    // After unlocking during continuous or repeat reading, the content scrolls
                    // back to the top. Any exception here is ignored.
                    if (LIANDU || FUDU) {
                        scrollview.scrollTo(0, 0);
                    }
                } catch (Exception e) {

                }

                Log.e("zjq", "屏幕解锁且可以正常使用");
            }
        });
        liandu_page.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The two continuous-reading switches act as radio buttons. Checking one saves its
                // mode (1 for liandu_page, 4 for liandu_shu), CheckLianduState unchecks the other,
                // and the checked one is disabled so it can only be cleared by choosing the other.
                if (isChecked) {
                    editor.putInt("liandu", 1);
                    editor.apply();
                    CheckLianduState();

                    liandu_page.setEnabled(false);
                } else {
                    liandu_page.setEnabled(true);
                }
            }
        });
        liandu_shu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    editor.putInt("liandu", 4);
                    editor.apply();
                    CheckLianduState();

                    liandu_shu.setEnabled(false);
                } else {
                    liandu_shu.setEnabled(true);
                }
            }
        });
        aswitch_showkuang.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    editor.putBoolean("switch_show", false);
                } else {
                    editor.putBoolean("switch_show", true);
                }
                editor.apply();
                // isRefresh is false here, so the adapter redraws items with the new frame setting
                // rather than treating it as a new page.
                isRefresh = false;
                mDataAdapter.notifyallitem();
            }
        });
        aswitch_play_again.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    editor.putBoolean("again_play", false);
                } else {
                    editor.putBoolean("again_play", true);
                }
                editor.apply();
                // The adapter reads the saved "again_play" value to switch its play mode.
                mDataAdapter.PlayMode();
            }
        });

    }

    /**
     * Shows or hides the bottom action bar for the current page. It returns early when positionNow
     * is out of range or the page has no region list. A page with zero regions hides the bar and
     * shows a short toast chosen by mode; in repeat mode the bar stays hidden.
     */
    private void checkBottom() {

        if (positionNow < allPagelist.size()) {
            if (allPagelist.get(positionNow) == null || allPagelist.get(positionNow).getPartdata() == null
                    || allPagelist.get(positionNow).getPartdata().getPic_part() == null) {
                return;
            }

        } else
            return;

        if (allPagelist.get(positionNow).getPartdata().getPic_part().size() == 0) {
            bottom.setVisibility(View.INVISIBLE);
            if (toast == null) {
                // && binds tighter than ||, so this is tap mode, or repeat mode with the adapter's
                // chose flag. In any other mode besides continuous, the toast stays null and
                // nothing is shown.
                if (DIANDU || FUDU && mDataAdapter.chose) {
                    toast = Toast.makeText(this, "此页无点读", Toast.LENGTH_LONG);
                } else if (LIANDU) {
                    toast = Toast.makeText(this, "此页无点读,即将自动跳过", Toast.LENGTH_LONG);
                }
                // With 500 ms, showMyToast shows the toast once and cancels it half a second
                // later.
                showMyToast(toast, 500);
                toast = null;
            } else {
                toast.cancel();
                toast = null;
            }
        } else {
            if (!FUDU) { //复读时不显示底部按钮
                bottom.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides the follow button when no region on the current page has English text. Example: 3
     * regions, all with empty English, gives jishu 3 of 3, so the button is hidden. A page with
     * zero regions gives 0 of 0 and is hidden too.
     */
    private void GenShowOrNo() {
        if (positionNow < allPagelist.size()) {
            if (allPagelist.get(positionNow) == null || allPagelist.get(positionNow).getPartdata() == null
                    || allPagelist.get(positionNow).getPartdata().getPic_part() == null) {
                return;
            }
        } else {
            return;
        }

        NotePicContentBean.Data data = allPagelist.get(positionNow).getPartdata();
        int jishu = 0;
        for (int i = 0; i < data.getPic_part().size(); i++) {//统计没有英文内容的点读区域
            if (TextUtils.isEmpty(data.getPic_part().get(i).getEnglish())) {
                jishu++;
            }
        }
        if (jishu == data.getPic_part().size()) {//都是空的不显示
            follow.setVisibility(View.GONE);
        } else {//否则显示
            follow.setVisibility(View.VISIBLE);
        }
    }

    /**限制在该时间内展示的 toast*/
    public void showMyToast(final Toast toast, final int cnt) {
        final Timer timer = new Timer();
        //0毫秒的延时之后，每隔3秒执行一次定时器。
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (toast != null)
                    toast.show();
            }
        }, 0, 3000);

        final Timer stopTimer = new Timer();
        stopTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.cancel();
                }
                timer.cancel();
                stopTimer.cancel();
            }
        }, cnt);
    }

    /**
     * Sets the title to "unit-lesson" for the given lesson id. Before the directory loads, it only
     * sets a title when the id equals the intent's cid. Once the directory has loaded, it also
     * saves the matching unit index as "MuLu_p" so the directory popup scrolls there. The current
     * class id is saved with the names found, which are null when there is no match.
     */
    private void setMyTitle(int ke_id) {
        LogU.Le("syd_123", "setMyTitle_id=" + ke_id);
        this.ke_id = ke_id;
        RecordOfMulu("" + this.ke_id);
        String u_name = null, k_name = null;
        if (list_quanshu == null || list_quanshu.size() == 0) {
            if (ke_id == cid) {
                tv_home_title.setText(unit_name + "-" + ke_name);
            }
        } else {
            for (int i = 0; i < list_quanshu.size(); i++) {
                if (ke_id == list_quanshu.get(i).getId()) {
                    u_name = list_quanshu.get(i).getUnit_name();
                    k_name = list_quanshu.get(i).getKeName();

                    editor.putInt("MuLu_p", list_quanshu.get(i).getNumber());
                    editor.apply();
                    tv_home_title.setText(u_name + "-" + k_name);
                }
            }
        }

        saveId(id_lian_next, u_name, k_name);
    }

    /**
     * Flattens the directory into list_quanshu. Each lesson is tagged with its unit name, unit
     * index and first/last flags within the unit, and the first lesson that needs login is noted.
     * Message 9 then refreshes the title and computes prevPage1.
     */
    private void getDataIdList() {
        list_quanshu = new ArrayList<>();
        for (int i = 0; i < list_mulu.size(); i++) {
            for (int j = 0; j < list_mulu.get(i).getClasses().size(); j++) {
                HomeUnitNewBean.Data.List1.Classes lesson = list_mulu.get(i).getClasses().get(j);
                lesson.setUnit_name(list_mulu.get(i).getName());
                lesson.setNumber(i);
                lesson.setKeName(lesson.getName());
                // A unit with one lesson marks that lesson as both first and last.
                if (j == list_mulu.get(i).getClasses().size() - 1) {
                    lesson.setLast(true);
                }
                if (j == 0) {
                    lesson.setFirst(true);
                }
                list_quanshu.add(lesson);

                if (lesson.getIs_login() == 1) {
                    if (prevPage_isLogin.equals("")) {
                        prevPage_isLogin = lesson.getFirst_pid();
                    }
                }
            }
        }
        handler.sendEmptyMessage(9);
    }

    /**
     * Locale.US forces a '.' decimal separator, so Float.parseFloat accepts the result on any
     * device locale. Example: 37/100 formats as "0.4".
     */
    public String txfloat(int num, int b) {
        return new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US)).format((float) num / b);
    }

    /**
     * Runs the numbered UI steps on the main thread. The handler is posted to from network
     * callbacks, from this class, and through the static field.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    //学习引导页
                    if (preferences.getInt("yindao", 0) != 1) {
                        yindao = new ArrayList<>();
                        yindao.add(R.drawable.yidao2);
                        yindao.add(R.drawable.yindao3);
                        final View yindao_view = LayoutInflater.from(Reading2ContentActivity.this).inflate(R.layout.activity_read_english_yindao, null);
                        Button btn_diss = (Button) yindao_view.findViewById(R.id.btn_diss);
                        final ImageView iv_yindao = (ImageView) yindao_view.findViewById(R.id.iv_yindao);
                        btn_diss.bringToFront();
                        iv_yindao.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (yindao.size() != 0) {
                                    iv_yindao.setImageResource(yindao.get(0));
                                    yindao.remove(0);

                                } else {
                                    popupWindow.dismiss();
                                    yindao.clear();
                                }
                            }
                        });
                        btn_diss.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                            }
                        });
                        popwindow_yindao(yindao_view);
                        editor.putInt("yindao", 1);
                        editor.apply();
                    }
                    break;
                // arg1 carries the page id, arg2 whether the lesson needs login, and the bundle
                // carries "ke_id". The directory popup is closed first.
                case 2://目录跳过来
                    popupWindow.dismiss();
                    isRefresh = true;
                    int isLogin = msg.arg2;// 1登录   0不登录
                    LogU.Le("wangkai123321", "isLogin：" + isLogin);
                    // Restores continuous mode if it was on when the directory was opened; the
                    // directory button saves that flag.
                    if (preferences.getBoolean("mulu_liandu", false)) {
                        setStateOfReading("liandu");
                    }
                    if (mDataAdapter.playerControl.isPlaying()) {
                        mDataAdapter.playerControl.stopMusic();
                    }
                    show = true;
                    // For lessons that need login, the target index is saved in firstid1 so a
                    // successful login on request 3 can jump there. If the user is logged in, the
                    // page loads now, unless it is already the current one.
                    if (isLogin == 1) {
                        String id = msg.arg1 + "";
                        for (int i = 0; i < allPagelist.size(); i++) {
                            if (!allPagelist.get(i).getId().equals(id)) {
                                continue;
                            }
                            firstid1 = i;
                            break;
                        }
                        if (ReadingIsLogin("请先登录")) {
                            firstPageId = msg.arg1 + "";
                            ke_id = msg.getData().getInt("ke_id");
                            int pageCurrentPostition = 0;
                            for (int i = 0; i < allPagelist.size(); i++) {
                                if (!allPagelist.get(i).getId().equals(firstPageId)) {
                                    continue;
                                }
                                LogU.Le("syd_123", "firstid=" + i);
                                pageCurrentPostition = i;
                                break;
                            }
                            if (pageCurrentPostition != positionNow) {
                                mRecyclerView.scrollToPosition(pageCurrentPostition);
                                mDataAdapter.notifyDataSetChanged();
                                LogU.Le("wangkaiinittopandbottom", "6");
                                initTopAndBottom(pageCurrentPostition);
                            }
                        } else {
                            is_type = 3;
                            linshi_liandu_id = msg.arg1;
                        }
                    } else {
                        firstPageId = msg.arg1 + "";
                        ke_id = msg.getData().getInt("ke_id");
                        int pageCurrentPostition = 0;
                        for (int i = 0; i < allPagelist.size(); i++) {
                            if (!allPagelist.get(i).getId().equals(firstPageId)) {
                                continue;
                            }
                            LogU.Le("syd_123", "firstid=" + i);

                            LogU.Le("wangkaiinittopandbottom", "7");
                            initTopAndBottom(i);
                            pageCurrentPostition = i;
                            mRecyclerView.scrollToPosition(pageCurrentPostition);
                            break;
                        }
                    }
                    LogU.Le("listlistlist", "009listsizeid_lian_next002=" + id_lian_next);

                    break;
                // Run after a page's data is in place: in continuous mode scroll to the top, then
                // update the bottom bar and the follow button.
                case 3:
                    if (LIANDU) {
                        scrollview.scrollTo(0, 0);
                    }
                    checkBottom();
                    GenShowOrNo();//是否展示跟读按钮
                    break;
                case 4:
                    // The button label names the mode a tap switches to, so continuous mode shows
                    // the tap-mode label.
                    if (LIANDU) {
                        link.setText("点读");
                    } else if (DIANDU) {
                        link.setText("连读");
                    }
                    // 本页数据可能还没加载完成，未完成时延迟再试
                    if (LIANDU) {
                        // The page's regions may not have arrived yet. Message 4 is then posted
                        // again to the adapter's handler every 1000 ms until they have, and
                        // reading starts from region 0.
                        if (allPageData.getData().get(positionNow).getPartdata() == null || allPageData.getData().get(positionNow).getPartdata().getPic_part() == null) {
                            LogU.Le("wangkaibofangflag", "图片数据未加载完成，等待");
                            mDataAdapter.handler.sendEmptyMessageDelayed(4, 1000);
                        } else {
                            LogU.Le("wangkaifykuang", "根据下标开始读");
                            mDataAdapter.BeginLianDuOfIndex(0);

                        }
                    }
                    break;
                case 5:
                    isScroll = true;
                    mRecyclerView.smoothScrollToPosition(position_now);
                    break;
                // Sets the repeat prompt text, and sets fu_hua and isScroll, which together block
                // swipes and all touches.
                case 6:
                    tv_paoma.setText("开始复读");
                    fu_hua = true;
                    isScroll = true;
                    break;
                case 8:
                    mRecyclerView.scrollToPosition(preferences.getInt("ye", 0));
                    break;
                case 13:
                    initTopAndBottom(positionNow);
                    break;
                case 10:
                    tv_paoma.setText("第二步：请点击红色框选择复读终点区域");
                    break;
                case 7:
                    tv_paoma.setVisibility(View.INVISIBLE);
                    view_alpha.setVisibility(View.INVISIBLE);
                    break;
                case 12:
                    mRecyclerView.setVisibility(View.VISIBLE);
                    scrollview.setVisibility(View.VISIBLE);
                    break;
                // While rl_temp has zero height, pending copies of message 15 are dropped and no
                // ad is requested.
                case 15:
                    if (rl_temp.getHeight() == 0) {//布局还没有加载好
                        handler.removeMessages(15);
                        LogU.Le("syd_123", "handler.removeMessages(");
                        break;
                    }
                    LogU.Le("syd_123", "handler.removeMessages(2222");
                    checkAndRequestPermission();
                    break;
                case 16:
                    bannerContainer.setVisibility(View.INVISIBLE);
                    mRecyclerView.setVisibility(View.INVISIBLE);
                    bottom.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                    button.setVisibility(View.VISIBLE);
                    break;
                // Run after the directory is flattened: refreshes the title, and sets prevPage1 to
                // one less than the page string of the first login-required page.
                case 9:
                    setMyTitle(id_lian_next);
                    for (int i = 0; i < allPageData.getData().size(); i++) {
                        if (allPageData.getData().get(i).getId().equals(prevPage_isLogin)) {
                            try {
                                // A page string that is not numeric leaves prevPage1 unchanged.
                                prevPage1 = Integer.parseInt(allPageData.getData().get(i).getPage()) - 1;
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 17://加载第一页
                    LogU.Le("wangkai122", "加载第一页");
                    mRecyclerView.scrollToPosition(0);
                    mDataAdapter.notifyDataSetChanged();

                    LogU.Le("wangkaiinittopandbottom", "9");
                    initTopAndBottom(0);
                    break;
                case 18:
                    progressBar.setVisibility(View.INVISIBLE);
                    break;
                case 19:
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case 14:
                    scrollview.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Handles clicks for every view registered in listener, by view id.
     */
    class MyListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_main_again:
                    handler.sendEmptyMessage(19);
                    mEmptyView.setVisibility(View.INVISIBLE);

                    // Retry: message 19 shows the progress bar, then againtype picks between
                    // refetching all pages and reloading the current page.
                    if (againtype == 1) {//重新请求课本数据
                        getAllPageOne();
                    } else {//重新请求本页数据
                        initTopAndBottom(positionNow);
                    }
                    break;
                case R.id.tv_mulu://目录
                    madapter.notifyDataSetChanged();
                    try {
                        madapter.notifyItemRangeChanged(0, list_mulu.size() - 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Type 1 opens the directory popup at 4/5 width and 2/3 height, then scrolls
                    // it to the unit saved as "MuLu_p".
                    popwindow(view_mulu, 1);
                    if (popupWindow.isShowing()) {
                        recylcerview_mulu.smoothScrollToPosition(preferences.getInt("MuLu_p", 0));
                    }
                    // Saves whether continuous mode is on, so that directory message 2 can restore
                    // it after jumping.
                    if (LIANDU) {
                        editor.putBoolean("mulu_liandu", true);
                    } else {
                        editor.putBoolean("mulu_liandu", false);
                    }
                    editor.apply();
                    break;
                case R.id.tv_web_off:
                    MyApplication.getInstance().exit_read_english();
                    break;
                case R.id.iv_content_back:
                    finish();
                    break;
                case R.id.tv_share:
                    // initPopupWindow builds its own share content and does not use this value.
                    String shareurl = "https://link.example/api/site/jump/id/6";
                    initPopupWindow(shareurl);
                    break;
                case R.id.ll_back:
                    MyApplication.getInstance().exit_read_english_2();
                    break;
                case R.id.btn_close:
                    popupWindow.dismiss();
                    break;
                case R.id.again_play:
                    if (!aswitch_play_again.isChecked()) {
                        editor.putBoolean("again_play", false);
                    } else {
                        editor.putBoolean("again_play", true);
                    }
                    editor.apply();

                    mDataAdapter.PlayMode();
                    break;
                // Steps of 10 change the speed by 0.1X through the slider listener. SeekBar clamps
                // the progress to its range.
                case R.id.jian:
                    seekBar.setProgress(seekBar.getProgress() - 10);
                    break;
                case R.id.jia:
                    seekBar.setProgress(seekBar.getProgress() + 10);
                    break;
                case R.id.setting:
                    // Loads the saved settings into the controls before the popup opens. The
                    // default progress 50 shows 1.0X.
                    aswitch_showkuang.setChecked(preferences.getBoolean("switch_show", false));
                    aswitch_play_again.setChecked(preferences.getBoolean("again_play", false));

                    CheckLianduState();

                    seekBar.setProgress(preferences.getInt("progress", 50));
                    beisu.setText(preferences.getFloat("x_yusu", 1.0f) + "X");
                    popwindow(read_shezhi, 2);
                    break;
                case R.id.iv_exit:
                    popupWindow.dismiss();
                    break;
                case R.id.li_tool_close:
                    is_open = true;
                    LogU.Le("initPopupWindow", "li_tool_close");
                    li_tool_close.setVisibility(View.GONE);
                    li_tool_open.setVisibility(View.VISIBLE);

                    break;
                case R.id.iv_tool_open:
                    is_open = false;
                    LogU.Le("initPopupWindow", "iv_tool_open");
                    li_tool_close.setVisibility(View.VISIBLE);
                    li_tool_open.setVisibility(View.GONE);

                    break;

                // Leaves repeat mode: restores the tool layout, hands the page data to the adapter
                // again, resets the adapter's repeat fields, hides the prompt, returns to tap mode
                // and redraws. onPostResume repeats this same sequence.
                case R.id.exit://退出复读
                    StopAll();
                    if (is_open) {
                        li_tool_close.setVisibility(View.GONE);
                        li_tool_open.setVisibility(View.VISIBLE);
                    } else {
                        li_tool_close.setVisibility(View.VISIBLE);
                        li_tool_open.setVisibility(View.GONE);
                    }

                    mDataAdapter.setSongInfoList(allPageData.getData().get(positionNow).getPartdata(), positionNow);
                    mDataAdapter.chose = true;
                    mDataAdapter.begin = 0;
                    handler.sendEmptyMessage(7);
                    fu_hua = false;
                    isScroll = false;
                    setDianDu();
                    bottom.setVisibility(View.VISIBLE);
                    mDataAdapter.first = true;
                    exit.setVisibility(View.INVISIBLE);
                    mDataAdapter.playerControl.stopMusic();
                    mDataAdapter.b = false;
                    mDataAdapter.notifyallitem();
                    break;
                case R.id.follow://跟读按钮，跳转到科大讯飞
                    StopAll();
                    // Request code 1: onActivityResult returns to tap mode and hands the page data
                    // to the adapter again.
                    setStateOfReading("gendu");

                    LogU.Le("syd_123", "positionNow=" + positionNow);
                    Intent intent = new Intent(Reading2ContentActivity.this, IfiytekMainActivity.class);
                    Bundle bundle = new Bundle();
                    // Passes only the regions that have English text, as JSON, or null when there
                    // are none.
                    bundle.putString("dianduData", ifiytekData(positionNow));
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                    break;
                case R.id.btn_buybook:

                    StopAll();
                    // isClickAllowed returns true when the click is allowed. A null buy link does
                    // nothing.
                    if (SystemUtil.isClickAllowed() && allPageData.getData().get(positionNow).getPartdata().getBuy_url() != null) {
                        Intent intent22 = new Intent(Reading2ContentActivity.this, X5WebActivity.class);
                        Bundle bundle22 = new Bundle();
                        bundle22.putString("URL", allPageData.getData().get(positionNow).getPartdata().getBuy_url());
                        intent22.putExtras(bundle22);
                        startActivity(intent22);
                    } else {
                        LogU.Le("wangkaibuybook", "图书购买链接为空");
                    }

                    break;

                case R.id.link://点读连读切换
                    StopAll();
                    // The label decides the direction. Starting continuous mode needs region 0's
                    // song id, which MakeDataOfRead assigned as "0".
                    if (link.getText().equals("点读")) {
                        setDianDu();
                        StopAll();

                    } else if (link.getText().equals("连读")) {

                        setLianDu();
                        NotePicContentBean.Data this_data = allPageData.getData().get(positionNow).getPartdata();
                        NotePicContentBean.Data.Pic_part data = this_data.getPic_part().get(0);
                        mDataAdapter.BeginLianDu(data.getSong_id());
                    }
                    break;

                // Enters repeat mode: both tool layouts and the bottom bar are hidden, the
                // first-step prompt and the dim overlay are shown, and the exit button appears.
                case R.id.again://复读
                    StopAll();
                    setStateOfReading("fudu");
                    li_tool_close.setVisibility(View.GONE);
                    li_tool_open.setVisibility(View.GONE);

                    bottom.setVisibility(View.INVISIBLE);

                    tv_paoma.setText("第一步：请点击红色框选择复读起始区域");
                    tv_paoma.setVisibility(View.VISIBLE);
                    view_alpha.setVisibility(View.VISIBLE);
                    mDataAdapter.setpage();
                    exit.setVisibility(View.VISIBLE);
                    mDataAdapter.b = true;
                    mDataAdapter.notifyallitem();
                    break;
            }
        }
    }

    private void initView() {
        // Result code 1 is returned to the caller unless changed later.
        setResult(1);
        Intent intent = getIntent();
        //初始化设置为点读
        setStateOfReading("diandu");
        preferences = getSharedPreferences("english_dian", MODE_PRIVATE);
        editor = getSharedPreferences("english_dian", MODE_PRIVATE).edit();

        // id_lian_next and cid both start from the intent's "cid", default 0, which is saved right
        // away with the unit and lesson names.
        id_lian_next = cid = intent.getIntExtra("cid", 0);
        unit_name = intent.getStringExtra("unit_name");
        ke_name = intent.getStringExtra("ke_name");
        saveId(cid, unit_name, ke_name);

        //获取屏幕像素
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;

        ll_temp = (LinearLayout) findViewById(R.id.ll_temp);
        rl_temp = (RelativeLayout) findViewById(R.id.rl_temp);
        // Height is read in post, after layout. Before that it would be 0.
        ll_temp.post(new Runnable() {
            @Override
            public void run() {
                temp_height = ll_temp.getHeight();
            }
        });
        li_homemain_top = (LinearLayout) findViewById(R.id.li_homemain_top);
        li_homemain_top.setVisibility(View.INVISIBLE);

        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        progressBar.setVisibility(View.VISIBLE);
        tv_web_off = (ImageView) findViewById(R.id.tv_web_off);
        iv_content_back = (ImageView) findViewById(R.id.iv_content_back);
        tv_web_off.setVisibility(View.VISIBLE);
        tv_home_title = (TextView) findViewById(R.id.tv_home_title);
        re_main_readingcontent = (RelativeLayout) findViewById(R.id.re_main_readingcontent);

        tv_home_title.setText("");
        buy_book = (ImageView) findViewById(R.id.btn_buybook);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");//把自带的标题去掉
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        FrameLayout fl_mulu = (FrameLayout) findViewById(R.id.fl_mulu);
        fl_mulu.bringToFront();

        //设置、复读、跟读、连读按钮
        setting = (Button) findViewById(R.id.setting);
        again = (Button) findViewById(R.id.again);
        follow = (Button) findViewById(R.id.follow);
        link = (Button) findViewById(R.id.link);

        li_tool_close = (LinearLayout) findViewById(R.id.li_tool_close);
        li_tool_open = (LinearLayout) findViewById(R.id.li_tool_open);

        iv_tool_open = (ImageView) findViewById(R.id.iv_tool_open);
        iv_tool_close = (ImageView) findViewById(R.id.iv_tool_close);

        top = (RelativeLayout) findViewById(R.id.top);

        //内容区域
        mEmptyView = (View) findViewById(R.id.empty_view);
        tv_empty_content = (TextView) findViewById(R.id.tv_empty_content);
        button = (Button) findViewById(R.id.bt_main_again);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        DefaultItemAnimator itemAnimator = (DefaultItemAnimator) mRecyclerView.getItemAnimator();
        // The default animator is assumed. Disabling change animations stops items flashing on
        // each refresh.
        itemAnimator.setSupportsChangeAnimations(false);//取消recyclerview刷新动画防止闪烁

        scrollview = (NestedScrollView) findViewById(R.id.scrollview);
        mRecyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(manager);
        // The adapter is given the mode button and rl_temp along with the list.
        mDataAdapter = new ContentNew2Adapter(this, mRecyclerView, link, rl_temp);
        mRecyclerView.setItemViewCacheSize(10);
        mRecyclerView.setDrawingCacheEnabled(true);
        mRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        mRecyclerView.setAdapter(mDataAdapter);

        //广告 banner
        bannerContainer = (ViewGroup) this.findViewById(R.id.bannerContainer);
        re_ads = (RelativeLayout) findViewById(R.id.re_ads);
        re_ads_close = (RelativeLayout) findViewById(R.id.re_ads_close);
        re_ads_close.setVisibility(View.GONE);
        // The ad close area opens the VIP screen. isClickAllowed limits repeated taps.
        re_ads_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SystemUtil.isClickAllowed())
                    return;
                Intent intent = new Intent(Reading2ContentActivity.this, MyVipActivity.class);
                startActivity(intent);
            }
        });

        //按页吸附翻页
        PagerSnapHelper helper = new PagerSnapHelper() {
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                targetPos = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
                return super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
            }
        };
        helper.attachToRecyclerView(mRecyclerView);
        mRecyclerView.addOnScrollListener(new RecyclerViewPageChangeListenerHelper(helper, new RecyclerViewPageChangeListenerHelper.OnPageChangeListener() {
            Boolean isToRight = false;

            // A new page stops playback, clears the touch block, and loads that page's data and
            // toolbar.
            @Override
            public void onPageSelected(int position) {
                isScroll = false;
                StopAll();
                positionNow = position;
                initTopAndBottom(position);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LogU.Le("syd_123", "newState=" + newState);
                // Glide loads are paused while scrolling and resumed when idle. Outside continuous
                // mode, edge toasts report trying to go past the first or last page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(mContext.getApplicationContext()).resumeRequests();
                    if (!LIANDU) {
                        if (((positionNow == allPageData.getData().size() - 1) && isToRight)) {
                            ToastUtil.showShort(Reading2ContentActivity.this, "已经是最后一页了");
                        } else if ((positionNow == 0) && !isToRight) {
                            ToastUtil.showShort(Reading2ContentActivity.this, "已经是第一页了");
                        } else if ((targetPos == 0) && (positionNow == allPageData.getData().size() - 1) && !isToRight) {
                            isToRight = true;
                            ToastUtil.showShort(Reading2ContentActivity.this, "已经是最后一页了");
                        }

                    }
                } else {
                    Glide.with(mContext.getApplicationContext()).pauseRequests();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Direction of the last scroll step: positive dx counts as moving right, anything
                // else as left.
                if (dx > 0) {
                    isToRight = true;
                } else {
                    isToRight = false;
                }
            }
        }));

        //目录布局
        view_mulu = LayoutInflater.from(this).inflate(R.layout.read_mulu, null);
        ll_back = (LinearLayout) view_mulu.findViewById(R.id.ll_back);
        iv_exit = (ImageView) view_mulu.findViewById(R.id.iv_exit);
        recylcerview_mulu = (RecyclerView) view_mulu.findViewById(R.id.lrv_books);
        le_title_list = (RecyclerView) findViewById(R.id.le_title_list);

        recylcerview_mulu.setLayoutManager(new LinearLayoutManager(this));
        madapter = new UnitNewAdapter(this, 2);
        recylcerview_mulu.setAdapter(madapter);
        //设置布局
        read_shezhi = LayoutInflater.from(this).inflate(R.layout.read_shezhi, null);
        tv_paoma = (DT_TextView) findViewById(R.id.tv_paoma);
        view_alpha = (RelativeLayout) findViewById(R.id.view_alpha);

        re_title_top = (RelativeLayout) findViewById(R.id.re_title_top);
        re_title_top.setVisibility(View.INVISIBLE);
        re_recycle_top = (RelativeLayout) findViewById(R.id.re_recycle_top);//顶部工具条
        re_recycle_top.setVisibility(View.INVISIBLE);

        aswitch_showkuang = (Switch) read_shezhi.findViewById(R.id.switch_show);
        aswitch_play_again = (Switch) read_shezhi.findViewById(R.id.again_play);

        seekBar = (SeekBar) read_shezhi.findViewById(R.id.seekbar_yusu);
        beisu = (TextView) read_shezhi.findViewById(R.id.beisu);

        jian = (Button) read_shezhi.findViewById(R.id.jian);
        jia = (Button) read_shezhi.findViewById(R.id.jia);
        btn_close = (Button) read_shezhi.findViewById(R.id.btn_close);
        bottom = (LinearLayout) findViewById(R.id.bottom);
        exit = (Button) findViewById(R.id.exit);
        liandu_page = (Switch) read_shezhi.findViewById(R.id.liandu_page);
        liandu_shu = (Switch) read_shezhi.findViewById(R.id.liandu_shu);

        tv_mulu = (TextView) findViewById(R.id.tv_mulu);
        tv_share = (TextView) findViewById(R.id.tv_share);

        // is_open starts true, so the li_tool_open layout is shown first.
        if (is_open) {
            li_tool_close.setVisibility(View.GONE);
            li_tool_open.setVisibility(View.VISIBLE);
        } else {
            li_tool_close.setVisibility(View.VISIBLE);
            li_tool_open.setVisibility(View.GONE);
        }

        // The adapter starts with a null list. initTopAndBottom and initTopTool supply the data
        // later.
        jumpDataAdapter = new JumpToolsAdapter(this, jumplist);
        LinearLayoutManager manager12 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        manager12.setOrientation(LinearLayoutManager.HORIZONTAL);
        le_title_list.setLayoutManager(manager12);
        le_title_list.setAdapter(jumpDataAdapter);
        jumpDataAdapter.setOnItemClickListener(new JumpToolsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                JumpToolsBean.DataBean bookenlishdata = jumplist.get(i);
                LogU.Le("wangkai", "YuanBean正常的cid=" + cid + "");
                LogU.Le("wangkai", "YuanBean正常的bid=" + bookenlishdata.getValue() + "");
                LogU.Le("wangkai", "YuanBean正常的pid=" + bookenlishdata.getFirst_pid() + "");
                StopAll();
                isJumpTool = true;
                // project_type picks the target screen: 1 a web page, 2 PlayActivity with "cid", 3
                // CourseCoverActivity with "vid", 4 ReciteSelectContentActivity with "cid". Any
                // other value opens nothing, though playback has already stopped.
                if ("1".equals(bookenlishdata.getProject_type())) {
                    Intent intent = new Intent(Reading2ContentActivity.this, X5WebActivity.class);
                    Bundle bundle = new Bundle();
                    if ("1".equals(bookenlishdata.getType())) {
                        // For type 1 the page id, class id, book id and book title are appended as
                        // query parameters.
                        bundle.putString("URL", (bookenlishdata.getValue() + "?pid=" + bookenlishdata.getFirst_pid() + "&cid=" + cid + "&bid=" + id_keben + "&title=" + book_name));
                    } else {
                        bundle.putString("URL", bookenlishdata.getValue());
                    }
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if ("2".equals(bookenlishdata.getProject_type())) {
                    Intent intent = new Intent(Reading2ContentActivity.this, PlayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("cid", bookenlishdata.getValue());
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if ("3".equals(bookenlishdata.getProject_type())) {
                    Intent intent = new Intent(Reading2ContentActivity.this, CourseCoverActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("vid", bookenlishdata.getValue());
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if ("4".equals(bookenlishdata.getProject_type())) {
                    Intent intent = new Intent(Reading2ContentActivity.this, ReciteSelectContentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("cid", bookenlishdata.getValue() + "");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Persists the current lesson id and names in the "english_dian" preferences.
     */
    private void saveId(int cid, String unit_name, String ke_name) {
        editor.putInt("ke_id", cid);
        editor.putString("unit_name", unit_name);
        editor.putString("ke_name", ke_name);
        editor.apply();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onDestroy() {
        // Pending messages are removed first, so no queued step touches views after destruction.
        handler.removeCallbacksAndMessages(null);
        StopAll();
        // StopAll runs before playerControl is nulled. StopAll tolerates null, but clearing the
        // listener here does not.
        mDataAdapter.playerControl.clearPlayerEventListener();//清空播放监听
        mDataAdapter.playerControl = null;
        // The static flags outlive the activity, so they are reset to keep the next reading screen
        // from starting blocked.
        fu_hua = false;
        isScroll = false;
        mDataAdapter.chose = true;
        deviceScreenListener.unregister();
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
        // Cancels every request tagged with this class name.
        OkHttpUtils.getInstance().cancelTag(getLocalClassName());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        StopAll();
        fu_hua = false;
        isScroll = false;

    }

    /**
     * 已登录返回true，否则停止播放并弹出登录提示
     */
    public Boolean ReadingIsLogin(String title1) {
        LogU.Le("wangkai11.20", "isLogin:" + SharepUtils.isLogin2(this));
        if (SharepUtils.isLogin2(this).equals("999")) {
            return true;
        } else {
            StopAll();

            if (myDialog1 == null) {
                showAlertDialog(title1);
            }
            return false;
        }
    }

    /**
     * Builds the non-cancelable login prompt. Continuous mode switches to tap mode. Cancel acts on
     * is_type; confirm opens login with request 3 when coming from the directory, or 5 otherwise.
     */
    public void showAlertDialog(String title1) {
        AlertDialog myDialog = new AlertDialog.Builder(this).create();
        myDialog1 = myDialog;
        myDialog.show();
        myDialog.getWindow().setContentView(R.layout.dialog_ai_diandu);
        myDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        TextView textView = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_sure);
        TextView textView0 = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_sure_aler_tv1);
        TextView textView1 = (TextView) myDialog.getWindow().findViewById(R.id.buyactivity_cancel);
        textView0.setText(title1);
        textView1.setText("取消");
        textView.setText("去登录");
        if (LIANDU) {
            setDianDu();
        }
        myDialog.setCancelable(false);
        myDialog.getWindow().findViewById(R.id.buyactivity_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharepUtils.setString_info(Reading2ContentActivity.this, "0", "is_login_cancel");
                // Clearing myDialog1 lets ReadingIsLogin show the dialog again later.
                myDialog1 = null;
                if (is_type == 1) {
                    isScroll = true;
                    mRecyclerView.smoothScrollToPosition(prevPage1);
                    is_type = 0;
                } else if (is_type == 2) {
                    is_type = 0;
                    finish();
                }
                myDialog.dismiss();
            }
        });
        myDialog.getWindow().findViewById(R.id.buyactivity_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Reading2ContentActivity.this, LoginActivityNew.class);
                Bundle bundle = new Bundle();
                if (show) {
                    LogU.Le("wangkai11.20denglu", "目录去登录");
                    bundle.putString("isfinish", "1");
                    bundle.putString("is_need_resfresh", "1");
                    bundle.putString("what", "3");
                    bundle.putString("firstid1", "" + firstid1);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 3);
                } else {
                    bundle.putString("isfinish", "1");
                    bundle.putString("is_need_resfresh", "1");
                    bundle.putString("what", "5");
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 5);
                }

                LogU.Le("wangkaitiaoguo", "弹框消失");
                myDialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogU.Le("wangkai11.20", "requestCode:" + requestCode);
        LogU.Le("wangkai11.20", "resultCode:" + resultCode);
        // Any returning screen clears the dialog reference, so the login prompt can appear again.
        myDialog1 = null;
        // Back from follow-reading: if the page list never loaded it is fetched again, otherwise
        // the current page data goes back to the adapter in tap mode.
        if (requestCode == 1) {
            setDianDu();
            if (allPagelist.size() == 0) {
                getAllPageOne();
                return;
            } else {
                mDataAdapter.setSongInfoList(allPagelist.get(positionNow).getPartdata(), positionNow);
            }
        }
        // Back from the re-login after code 2099: no data finishes the screen. A successful login
        // reloads the first visible page.
        if (requestCode == 2) {
            if (data != null) {
                boolean isLogin = data.getExtras().getBoolean("isLogin", false);

                if (isLogin) {
                    LogU.Le("wangkai11.19", "返回登录信息" + data.getExtras().getBoolean("isLogin", false));

                    LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                    int firstid = layoutManager.findFirstVisibleItemPosition();
                    initTopAndBottom(firstid);
                    initDataByallpage(allPagelist.get(firstid).getId(), firstid, 1);
                }
            } else {
                finish();
            }

        }
        // Back from a directory login: on success the list jumps to the saved directory page and
        // loads it.
        if (requestCode == 3) {
            if (data != null) {
                boolean isLogin1 = data.getExtras().getBoolean("isLogin1", false);
                if (isLogin1) {
                    mRecyclerView.scrollToPosition(firstid1);
                    mDataAdapter.notifyDataSetChanged();
                    initTopAndBottom(firstid1);
                }
            }
        }
        if (requestCode == 5) {
            // Back from a page login: result 5 or 0 scrolls back to the page before the locked
            // ones, and 6 reloads the current page.
            if (resultCode == 5 || resultCode == 0) {
                isScroll = true;
                mRecyclerView.smoothScrollToPosition(prevPage1);
            } else if (resultCode == 6) {
                LogU.Le("wangkaidenglutrue", "已经登录，加载数据");
                initTopAndBottom(positionNow);
            }
        }
    }

    /**
     * Builds the share content and a popup with five share channels, shown at the bottom of the
     * main layout.
     */
    private void initPopupWindow(String msg) {
        UmShareBean shareBean = new UmShareBean();
        shareBean.setType(1);
        shareBean.setSharetitle("倍速学堂");
        shareBean.setSharedec("同步课本点读，英语口语跟读评测，还有超多学习工具等着你~");
        shareBean.setShareimgurl("https://static.example/icon.png");
        shareBean.setShareurl("https://app.example/api/site/jump/id/6");
        List<UmShareBean.DataBean> list = new ArrayList<>();
        UmShareBean.DataBean bean;

        bean = new UmShareBean.DataBean();
        bean.setId(R.drawable.umeng_socialize_wechat_me);
        bean.setName("微信");
        bean.setChannel(SHARE_MEDIA.WEIXIN);
        list.add(bean);

        bean = new UmShareBean.DataBean();
        bean.setId(R.drawable.umeng_socialize_wxcircle_me);
        bean.setName("微信朋友圈");
        bean.setChannel(SHARE_MEDIA.WEIXIN_CIRCLE);
        list.add(bean);

        bean = new UmShareBean.DataBean();
        bean.setId(R.drawable.umeng_socialize_fav_me);
        bean.setName("微信收藏");
        bean.setChannel(SHARE_MEDIA.WEIXIN_FAVORITE);
        list.add(bean);

        bean = new UmShareBean.DataBean();
        bean.setId(R.drawable.umeng_socialize_qq_me);
        bean.setName("QQ");
        bean.setChannel(SHARE_MEDIA.QQ);
        list.add(bean);

        bean = new UmShareBean.DataBean();
        bean.setId(R.drawable.umeng_socialize_ding_me);
        bean.setName("钉钉");
        bean.setChannel(SHARE_MEDIA.DINGTALK);
        list.add(bean);

        shareBean.setData(list);
        mPopwindow = new UmsharePopWindow(this, shareBean);

        mPopwindow.showAtLocation(re_main_readingcontent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    /**
     * Clears every pending message in the adapter's handler, which schedules continuous and repeat
     * reading, and stops audio when a player exists.
     */
    private void StopAll() {
        mDataAdapter.handler.removeCallbacksAndMessages(null);
        if (mDataAdapter.playerControl != null) {
            mDataAdapter.playerControl.stopMusic();
        }
    }

    /**
     * Stored continuous-reading mode. Default 4 checks liandu_shu.
     */
    private int getLianDuState() {
        return preferences.getInt("liandu", 4);
    }

    /**
     * Syncs the two switches to the stored mode. 0 leaves them as they are; 2 and 3 uncheck both.
     * setChecked fires a switch's listener only on a real change, so the round trip through the
     * listeners ends after one pass.
     */
    private void CheckLianduState() {
        int liandu_state = getLianDuState();
        switch (liandu_state) {
            case 0:
                break;
            case 1:
                liandu_page.setChecked(true);
                liandu_shu.setChecked(false);
                break;
            case 2:
                liandu_page.setChecked(false);
                liandu_shu.setChecked(false);
                break;
            case 3:
                liandu_page.setChecked(false);
                liandu_shu.setChecked(false);
                break;
            case 4:
                liandu_page.setChecked(false);
                liandu_shu.setChecked(true);
                break;
        }
    }

    /**
     * Requested only when the intent carried directory JSON. Errors are ignored, so the directory
     * stays empty and titles fall back. list_mulu is assigned only on code 2000.
     */
    private void getmuluData() {
        String url = NetConfig.HOME_UNIT_NEW;
        Map<String, String> params = new HashMap<>();
        params.put("bid", id_keben);
        params.put("uid", SharepUtils.getUserUSER_ID(Reading2ContentActivity.this));
        params.put("key", SharepUtils.getUserUSER_KEY(Reading2ContentActivity.this));
        if (homeUnitNewBean != null) {
            OkHttpUtils.get().url(url).tag(getLocalClassName()).params(params).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                }

                @Override
                public void onResponse(String response, int id) {
                    // Replaces the intent-provided bean with the server response. The directory
                    // list is set only on code 2000.
                    homeUnitNewBean = (new Gson()).fromJson(response, HomeUnitNewBean.class);
                    if (homeUnitNewBean.getCode() == 2000) {
                        LogU.Le("homeUnitNewBean", "" + homeUnitNewBean.getData().getList());
                        list_mulu = homeUnitNewBean.getData().getList();
                        madapter.addAll(list_mulu);
                        getDataIdList();
                    }
                }
            });
        }

    }

    /**
     * @param bgAlpha 屏幕透明度0.0-1.0 1表示不透明
     */
    public void backgroundAlpha(float bgAlpha) {
        // Window alpha below 1 with the dim flag darkens the screen behind a popup. Dismiss
        // restores alpha 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * @param type 1目录 2设置页
     */
    private void popwindow(View view, int type) {
        backgroundAlpha(0.5f);
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);//可获得焦点
        if (type == 1) {
            popupWindow.setHeight(height * 2 / 3);
        }
        popupWindow.setWidth(width * 4 / 5);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setTouchable(true);

        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();

            if (parent != null) {
                // The popup content is inflated once and reused, so it is detached from the
                // previous popup's container before being shown again.
                parent.removeAllViews();
            }
        }
        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(top, Gravity.CENTER, 0, 0);
        }
        // A stored "p_item" other than -1 scrolls the directory list to that item.
        if (preferences.getInt("p_item", -1) != -1) {
            recylcerview_mulu.smoothScrollToPosition(preferences.getInt("p_item", -1));
        }
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * @param view 学习引导
     */
    private void popwindow_yindao(View view) {
        backgroundAlpha(0.3f);
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);//可获得焦点
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setTouchable(true);

        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();

            if (parent != null) {
                parent.removeAllViews();
            }
        }
        popupWindow.showAtLocation(mRecyclerView, Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    private void RecordOfMulu(String id) {
        // The id comes from an int rendered as a string, so parseInt gets a number here.
        editor.putInt("id_mulu", Integer.parseInt(id));
        editor.apply();
    }

    /** 给本页的点读区域编号 */
    private void MakeDataOfRead(NotePicContentBean.Data data) {
        if (data.getPic_part() == null) {
            handler.sendEmptyMessage(13);
            return;
        }
        for (int i = 0; i < data.getPic_part().size(); i++) {
            data.getPic_part().get(i).setSong_id("" + i);
            LogU.Le("wangkai123321123", "partData.getPic_part().get(j).getSong_id():" + data.getPic_part().get(i).getSong_id());
            data.getPic_part().get(i).setPage_id("" + (i + 1));
        }
    }

    /** VIP用户不展示广告 */
    private boolean hideAd() {
        if ("0".equals(SharepUtils.getUserIsVip(this))) {
            re_ads.setVisibility(View.GONE);
            return true;
        }
        re_ads.setVisibility(View.VISIBLE);
        return false;
    }

    /** 取出本页有英文内容的点读区域，转成跟读用的json */
    private String ifiytekData(int position) {
        data = new ArrayList<>();
        if (allPagelist.get(position).getPartdata() != null) {
            List<NotePicContentBean.Data.Pic_part> pic_part = allPagelist.get(position).getPartdata().getPic_part();
            for (int i = 0; i < pic_part.size(); i++) {
                if (StringUtils.isNotEmpty(pic_part.get(i).getEnglish())) {
                    NotePicContentBean.Data.Pic_part part = new NotePicContentBean.Data.Pic_part(pic_part.get(i).getId(),
                            pic_part.get(i).getPid(), pic_part.get(i).getTop(), pic_part.get(i).getLeft(),
                            pic_part.get(i).getWidth(), pic_part.get(i).getHeight(), pic_part.get(i).getChinese(),
                            pic_part.get(i).getEnglish(), pic_part.get(i).getSpoken_type(),
                            pic_part.get(i).getAudiooss(), pic_part.get(i).getSong_id(),
                            pic_part.get(i).getPage_id());
                    data.add(part);
                }
            }
            if (data.size() > 0) {
                json_gendu = new Gson().toJson(data);
                return json_gendu;
            }
            return null;
        }
        handler.sendEmptyMessage(13);
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes at once. onBackPressed does not run; onDestroy stops playback
        // instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;

        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * After a toolbar screen: repeat mode is fully exited, using the same sequence as the exit
     * button, and continuous mode falls back to tap mode.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (isJumpTool && FUDU) {
            isJumpTool = false;
            if (is_open) {
                li_tool_close.setVisibility(View.GONE);
                li_tool_open.setVisibility(View.VISIBLE);
            } else {
                li_tool_close.setVisibility(View.VISIBLE);
                li_tool_open.setVisibility(View.GONE);
            }

            mDataAdapter.setSongInfoList(allPageData.getData().get(positionNow).getPartdata(), positionNow);
            mDataAdapter.chose = true;
            mDataAdapter.begin = 0;
            handler.sendEmptyMessage(7);
            fu_hua = false;
            isScroll = false;
            setDianDu();
            bottom.setVisibility(View.VISIBLE);
            mDataAdapter.first = true;
            exit.setVisibility(View.INVISIBLE);
            mDataAdapter.playerControl.stopMusic();
            mDataAdapter.b = false;
            mDataAdapter.notifyallitem();
        } else if (isJumpTool && LIANDU) {
            setDianDu();
        }
    }

    /**
     * 翻页滚动中屏蔽所有触摸事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Besides page scrolls, message 6 also sets isScroll, blocking touches until repeat mode
        // is exited.
        if (isScroll) {
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * The previous ad view is destroyed and removed before the new one is added and rendered. The
     * list is assumed to hold at least one ad.
     */
    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
        if (bannerContainer.getVisibility() != View.VISIBLE)
            bannerContainer.setVisibility(View.VISIBLE);
        if (bannerContainer.getChildCount() > 0) {
            bannerContainer.removeAllViews();
        }

        nativeExpressADView = adList.get(0);

        bannerContainer.addView(nativeExpressADView);
        nativeExpressADView.render();
    }

    @Override
    public void onRenderFail(NativeExpressADView adView) {
        LogU.Le("ADS_INFO", "onRenderFail");
    }

    @Override
    public void onRenderSuccess(NativeExpressADView adView) {
        // After rendering succeeds, the close area and the top container become visible and the
        // content scrolls to the top.
        re_ads_close.setVisibility(View.VISIBLE);
        li_homemain_top.setVisibility(View.VISIBLE);
        scrollview.scrollTo(0, 0);
        LogU.Le("ADS_INFO", "onRenderSuccess");
    }

    @Override
    public void onADExposure(NativeExpressADView adView) {
        LogU.Le("ADS_INFO", "onADExposure");
    }

    @Override
    public void onADClicked(NativeExpressADView adView) {
        LogU.Le("ADS_INFO", "onADClicked");
    }

    @Override
    public void onADClosed(NativeExpressADView adView) {
        LogU.Le("ADS_INFO", "onADClosed");
    }

    @Override
    public void onADLeftApplication(NativeExpressADView adView) {
        LogU.Le("ADS_INFO", "onADLeftApplication");
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView adView) {
        LogU.Le("ADS_INFO", "onADOpenOverlay");
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView adView) {
        LogU.Le("ADS_INFO", "onADCloseOverlay");
    }

    @Override
    public void onNoAD(AdError adError) {
        // With no ad available, the ad area is hidden.
        re_ads.setVisibility(View.GONE);
        LogU.Le("ADS_INFO",
                String.format("onADError, error code: %d, error msg: %s", adError.getErrorCode(), adError.getErrorMsg()));
    }

    /**
     * Switches to tap mode, hides the progress bar, and labels the button with the
     * continuous-reading choice.
     */
    private void setDianDu() {
        setStateOfReading("diandu");
        progressBar.setVisibility(View.INVISIBLE);
        link.setText("连读");
    }

    /**
     * Switches to continuous mode and labels the button with the tap-mode choice. Starting
     * playback is left to the caller.
     */
    private void setLianDu() {
        setStateOfReading("liandu");
        link.setText("点读");
    }
}
