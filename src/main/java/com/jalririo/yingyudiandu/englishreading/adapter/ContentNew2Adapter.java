/*
 * Shows one page image per list item and draws tappable boxes over the current page's sentences,
 * tying them to a StarrySky player for three modes picked by static flags on
 * Reading2ContentActivity: play a tapped box (DIANDU), read on through pages (LIANDU), and repeat
 * a chosen range (FUDU). setSongInfoList turns a page's parts into the player's playlist and
 * list_kuang, then notifyallitem redraws the current page through show_kuang once the image size
 * is known. A single player listener reacts to each playback stage, highlighting the playing box
 * with its translation and deciding at the end of a track whether to replay, skip, turn the page
 * or stop. Page turns, range playback and load-failure dialogs run through MyHandler messages and
 * numbered messages to the activity's handler, with page, begin/end, linshi_page and chose shared
 * among them.
 */
package com.jalririo.yingyudiandu.englishreading.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lzx.starrysky.OnPlayerEventListener;
import com.lzx.starrysky.SongInfo;
import com.lzx.starrysky.StarrySky;
import com.lzx.starrysky.control.PlayerControl;
import com.lzx.starrysky.playback.PlaybackStage;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.adapter.ListBaseAdapter;
import com.jalririo.yingyudiandu.adapter.SuperViewHolder;
import com.jalririo.yingyudiandu.cuntomview.mdialog.AlertDialog;
import com.jalririo.yingyudiandu.englishreading.activity.Reading2ContentActivity;
import com.jalririo.yingyudiandu.englishreading.bean.AllPageDataBean;
import com.jalririo.yingyudiandu.englishreading.bean.NotePicContentBean;
import com.jalririo.yingyudiandu.englishreading.utils.mTextView;
import com.jalririo.yingyudiandu.utils.DisplayUtil;
import com.jalririo.yingyudiandu.utils.LogU;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Page data lives in mDataList from the base adapter; the player listener and MyHandler are
 * created once in init, so all playback state below is shared by every page.
 */
public class ContentNew2Adapter extends ListBaseAdapter<AllPageDataBean.DataBean>{
    /**
     * Last value of the "switch_show" preference read by KuangXianShi; when false outside repeat
     * mode, idle boxes use the hidden drawable.
     */
    private boolean show_kuang;
    /**
     * Reassigned on every bind, so it points at the most recently bound page's image; initimg
     * loads into it right after that assignment.
     */
    public ImageView imageView;
    /**
     * Set by KuangXianShi: drawable_dian for the playing box, drawable_dian_huang for a selected
     * repeat endpoint, drawable_show_or_no for idle boxes.
     */
    public int drawable_dian,drawable_dian_huang;
    public int drawable_show_or_no;
    /**
     * Size of the last bitmap delivered by Glide; every load callback overwrites it and then
     * copies it into that page's bean.
     */
    private int width, height;
    /**
     * Obtained from StarrySky.with() in init; stays null if that call throws.
     */
    public PlayerControl playerControl;
    private Toast toast;

    /**
     * True while the repeat range is still being picked; message 6 sets it false, and after that
     * any redraw in repeat mode queues message 8 to play the range.
     */
    public boolean chose = true;//选择标准

    private SharedPreferences preferences;
    private int begin_page;//数据起始页码
    private int end_page;
    /**
     * Page repeat playback should go to next: set to begin_page when a range is chosen,
     * incremented to step through pages, and compared with page by message 6 to choose between
     * playing now and scrolling.
     */
    private int linshi_page;


    /**
     * Compared with box song ids parsed as integers; when both ends lie on one page, the click
     * handler's swap leaves begin below end.
     */
    public int begin;//数据起始id
    public int end;//数据结束id

    public boolean first = true;//是否是第一次点击mtextview

    /**
     * Stays -1 until setpage copies Reading2ContentActivity.positionNow; image-load callbacks
     * compare their position with it so only the current page reacts.
     */
    public int page = -1;//当前页

    /**
     * Controls whether the number badges are visible and whether KuangXianShi picks the visible
     * and yellow drawables; message 2 resets it to false.
     */
    public boolean b = false;

    /**
     * Like imageView, holds the badge layer of the last bound item; message 2 clears this view.
     */
    public RelativeLayout rl_util_fu;

    /**
     * Parts of the current page in playlist order, filled by setSongInfoList; show_kuang adds one
     * container per entry, so child i of rl_util matches entry i.
     */
    List<NotePicContentBean.Data.Pic_part> list_kuang = new ArrayList<>();
    /**
     * Box last tapped in tap-to-play mode; tapping the same box again while it plays stops
     * playback instead of restarting it.
     */
    private mTextView textView2 = null;
    /**
     * tv_fanyi and tv_kuang are the in-page translation and box of the part currently highlighted,
     * reset by diss and stopAnd; the _2 views belong to the copy added to fanyi_util.
     */
    private TextView tv_fanyi,tv_fanyi_2;
    private mTextView tv_kuang,tv_kuang_2;
    private Context context;//context
    private RecyclerView recyclerView;
    private RelativeLayout rl_util,fanyi_util;


    /**
     * Set on PLAYING in repeat mode when the current index is the last in the player's list; read
     * when the track ends to decide whether to change page.
     */
    private boolean islast = false;
    private LayoutInflater inflater;

    /**
     * Spacer whose height follows the tallest page image scaled to screen width, set by the load
     * callbacks.
     */
    private RelativeLayout rl_temp;
    private SharedPreferences.Editor editor;
    /**
     * True until the first image load has sized rl_temp, so that load applies its height even if a
     * larger one is already stored.
     */
    private boolean one = true;

    /**
     * Slice of the playlist inside the repeat range, rebuilt by each fudu_show call.
     */
    private List<SongInfo> list_ok = new ArrayList<>();

    private TextView link;
    /**
     * Allows only one reload dialog at a time: each failure path shows a dialog only while this is
     * null, and the retry button clears it again.
     */
    private AlertDialog dialog1 = null;
    /**
     * Set by stopAnd so the next BUFFERING stage skips the 5 s timeout; that stage sets it back to
     * false.
     */
    private Boolean isFinishBuffing = false;

    @Override
    public int getLayoutId() {
        return R.layout.readenglishcontentitem;
    }

    /**
     * link is kept as a TextView and relabelled by stopAnd; init must run after context is stored,
     * since it reads preferences and builds the listener and handler.
     */
    public ContentNew2Adapter(Context context, RecyclerView recyclerView, Button link, RelativeLayout rl_temp) {
        super(context);
        this.context = context;
        this.recyclerView = recyclerView;
        this.link = link;//暂停和播放
        this.rl_temp = rl_temp;//用来调节RecyclerView高度 流畅播放


        init();
    }

    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    /**
     * Binds one page: picks its image and the two overlay layers, clears them, and starts the
     * Glide load; boxes are drawn later by notifyallitem, and only for the current page.
     */
    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        LogU.Le("wangkai123","position111:"+position);
        AllPageDataBean.DataBean bean = mDataList.get(position);

        imageView = holder.getView(R.id.iv_content);
        rl_util_fu = holder.getView(R.id.rl_util_biao);//存放标号的rl，不可更改位置
        rl_util = holder.getView(R.id.rl_util);
        LogU.Le("wangkai123","rl_util_fu:"+rl_util_fu);
        LogU.Le("wangkai123","holder:"+holder);

        String url = bean.getPic();
        url.replaceAll("\\/","/");
        initimg(url,rl_util,rl_util_fu,position);

        // A tap on the image outside any box shows a notice in tap-to-play mode and does nothing
        // in the other modes.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Reading2ContentActivity.DIANDU){
                    LogU.Le("wangkai123","点击了："+position);
                    ToastUtil.show_center(context,"此处无点读！");
                }
            }
        });



    }


    /**
     * 获取音频列表
     */
    public List<SongInfo> getSongInfoList() {

            // Returns the list from the last setSongInfoList call; it is null before the first
            // call.
            return songInfoList;

    }

    private List<SongInfo> songInfoList;
    /**
     * 设置音频列表
     * @param bean
     */
    public void setSongInfoList(NotePicContentBean.Data bean,int pagep) {

        // Builds the playlist from a page's parts: song ids "0", "1", …; ArtistId "1", "2", …,
        // which is the 1-based child index used by showFanYi; AlbumId "true" only on the last
        // part, which the end-of-track logic uses to detect the end of the page. For three parts:
        // ids 0,1,2; ArtistId 1,2,3; AlbumId false,false,true. page is refreshed first because
        // notifyallitem at the end redraws whatever page holds.
        setpage();//设置页码

        PlayMode();

        List<SongInfo> songList = new ArrayList<>();
        // Cleared before filling so show_kuang sees only this page's parts.
        list_kuang.clear();

        if (bean != null) {
            /**
             * pic_part
             */

            int it = 1;
            int song_id = 0;
            for (int j = 0; j < bean.getPic_part().size(); j++) {
                SongInfo song = new SongInfo();
                NotePicContentBean.Data.Pic_part part = bean.getPic_part().get(j);
                list_kuang.add(part);
                    // Position-based id that fudu_show later compares numerically with begin and
                    // end.
                    song.setSongId(""+song_id);
                    HashMap<String, String> map = new HashMap<>();

                    map.put("ArtistId", "" + (it++));
                    song.setSongUrl(part.getAudiooss());

                if (j == bean.getPic_part().size() - 1) {
                    map.put("AlbumId", "true");
                } else {
                    map.put("AlbumId", "false");
                }
                song.setHeadData(map);

                song.setSongName("" + part.getChinese());
                songList.add(song);
                    song_id = song_id+1;

            }

        }else {
            // A null bean only sends message 13 to the activity; the previous playlist and
            // songInfoList stay in place.
            Reading2ContentActivity.handler.sendEmptyMessage(13);
            return;
        }
        songInfoList = songList;
        // The player's list is replaced with this page's tracks before the overlays are redrawn.
        playerControl.updatePlayList(songInfoList);



        notifyallitem();

    }

    //开启联读
    public void BeginLianDu(String id){
        // Starts continuous reading at a song id: stops any playing track first, then plays by id
        // from the player's current list.
        playerControl.setRepeatMode(0,true);
        if (playerControl.isPlaying()){
            playerControl.stopMusic();
        }
        playerControl.playMusicById(id);
    }

    /**
     * Same as BeginLianDu but hands songInfoList to the player with a start index, so playback
     * uses the list from setSongInfoList.
     */
    public void BeginLianDuOfIndex(int inx){

        playerControl.setRepeatMode(0,true);
        if (playerControl.isPlaying()){
            playerControl.stopMusic();
        }

        playerControl.playMusic(songInfoList,inx);
    }


    /**
     * Order matters: playerControl must exist before SongListener registers on it, and handler is
     * created here before any callback can post to it.
     */
    private void init() {
        // Reads and writes use the same "english_dian" preferences file; editor.apply saves in the
        // background.
        preferences = context.getSharedPreferences("english_dian",Context.MODE_PRIVATE);
        editor = context.getSharedPreferences("english_dian",Context.MODE_PRIVATE).edit();
        inflater = LayoutInflater.from(context);
        try {
            playerControl = StarrySky.with();
        }catch (Exception e){
            e.printStackTrace();
        }

        SongListener();

        handler = new MyHandler();
    }

    /**
     * Clears both overlay layers so a recycled view shows no boxes from another page, then loads
     * the page image; on success it stores the image size in the page bean so notifyallitem can
     * draw boxes without reloading.
     */
    private void initimg(String url, RelativeLayout rl_util,RelativeLayout rl_util_fu,int pos){
        rl_util.removeAllViews();
        rl_util_fu.removeAllViews();

        LogU.Le("wangkai123","rl_util_fu:"+rl_util_fu);

        LogU.Ld("syd_123", "url="+url);
        Glide.with(context)
                .load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                        if (pos != page){//判断是否是当前页，如果不是，直接跳过
                            return false;
                        }
                        // In continuous mode, playback is stopped before the reload prompt
                        // appears.
                        if (Reading2ContentActivity.LIANDU){
                            if (playerControl.isPlaying()){
                                playerControl.stopMusic();
                            }
                        }
                        if (dialog1 == null){
                            final AlertDialog dialog = new AlertDialog.Builder(context)
                                    .setContentView(R.layout.readingofenglish)
                                    .setText(R.id.buyactivity_sure, "立即加载")
                                    .setText(R.id.buyactivity_sure_aler_tv1, "部分图片资源加载失败，请重新加载")
                                    .show();
                            dialog1 = dialog;
                            // The dialog cannot be cancelled, so the user has to press reload,
                            // which clears dialog1 so a later failure can show it again.
                            dialog.setCancelable(false);
                            dialog.setOnClickListener(R.id.buyactivity_sure, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    dialog1 = null;
                                    // Online sends message 13 to the activity and offline sends
                                    // message 16, each only if pos is still the current page when
                                    // the button is tapped.
                                    if (Util.isConnect(context)){//在线的状态
                                        if (pos == page){
                                            Reading2ContentActivity.handler.sendEmptyMessage(13);
                                        }
                                    }else {//不在线的状态
                                        if (pos == page){
                                            Reading2ContentActivity.handler.sendEmptyMessage(16);
                                        }
                                    }

                                }
                            });
                        }



                        // Returning false lets Glide update the target itself.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Expects the drawable to be a BitmapDrawable; any other type makes this
                        // cast throw ClassCastException.
                        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

                        width = bitmap.getWidth();
                        height = bitmap.getHeight();

                        // Image height when fitted to the screen width, in integer arithmetic with
                        // the multiplication first: an 800×1200 bitmap on a 1080 px screen gives
                        // 1080*1200/800 = 1620.
                        int k = DisplayUtil.getMobileWidth(context)*height/width;
                        // rl_temp only grows. Its height changes on this adapter's first load, or
                        // when k exceeds the stored "height", which is then saved so the maximum
                        // persists in preferences.
                        if (one || k > preferences.getInt("height",0)){
                            RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) rl_temp.getLayoutParams());
                            layoutParams.height = k;
                            rl_temp.setLayoutParams(layoutParams);
                            editor.putInt("height",k);
                            editor.apply();
                            one = false;
                        }

                        // A positive stored width is what notifyallitem checks to skip reloading.
                        mDataList.get(pos).setWidth(width);
                        mDataList.get(pos).setHeight(height);

                        LogU.Le("wangkai123","图片加载完成");

                        return false;
                    }
                })
                .apply(new RequestOptions().placeholder(R.drawable.zanweitu_read).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true).fitCenter())
                .into(imageView);

    }

    /**
     * Reloads a page image and, unlike initimg, draws its boxes with show_kuang once the bitmap
     * arrives; notifyallitem uses it when the page size is not known yet.
     */
    public void initcontentPic(List<NotePicContentBean.Data.Pic_part> list_kuang, RelativeLayout rl_util,RelativeLayout rl_util_fu,
                               String url, ImageView iv_content, int pos){

        Glide.with(context)
                .load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                        if (pos != page){
                            return false;
                        }

                        if (Reading2ContentActivity.LIANDU){
                            if (playerControl.isPlaying()){
                                playerControl.stopMusic();
                            }
                        }
                        if (dialog1 == null){
                            final AlertDialog dialog = new AlertDialog.Builder(context)
                                    .setContentView(R.layout.readingofenglish)
                                    .setText(R.id.buyactivity_sure, "立即加载")
                                    .setText(R.id.buyactivity_sure_aler_tv1, "部分图片资源加载失败，请重新加载")
                                    .show();
                            dialog1 = dialog;
                            dialog.setCancelable(false);
                            dialog.setOnClickListener(R.id.buyactivity_sure, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    dialog1 = null;
                                    // This retry, unlike the one in initimg, does not check pos
                                    // against page before messaging the activity.
                                    if (Util.isConnect(context)){//在线的状态
                                        Reading2ContentActivity.handler.sendEmptyMessage(13);
                                    }else {//不在线的状态
                                        Reading2ContentActivity.handler.sendEmptyMessage(16);
                                    }

                                }
                            });
                        }


                        return false;
                    }


                    @Override
                    public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

                        width = bitmap.getWidth();
                        height = bitmap.getHeight();

                        int k = DisplayUtil.getMobileWidth(context)*height/width;
                        if (one || k > preferences.getInt("height",0)){
                            RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) rl_temp.getLayoutParams());
                            layoutParams.height = k;
                            rl_temp.setLayoutParams(layoutParams);
                            editor.putInt("height",k);
                            editor.apply();
                            one = false;
                        }

                        mDataList.get(pos).setWidth(width);
                        mDataList.get(pos).setHeight(height);

                        LogU.Le("wangkai123321","重新加载完成");
                        // Boxes are drawn only now because their positions are fractions of the
                        // scaled image size.
                        show_kuang(list_kuang,rl_util,width,height,rl_util_fu);

                        return false;
                    }
                })
                .apply(new RequestOptions().placeholder(R.drawable.zanweitu_read).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true).fitCenter())
                .into(iv_content);

    }

    /**
     * 展示漂浮框
     */
    public void show_kuang(List<NotePicContentBean.Data.Pic_part> list_kuang, RelativeLayout rl_util, int owidth, int oheight, RelativeLayout rl_util_fu){
        // Rebuilds both overlay layers of one page from fractional part geometry and wires each
        // box's click to the active mode. Afterwards it notifies the activity and may queue the
        // next step of continuous or repeat playback.
        LogU.Le("wangkai123","owidth:"+owidth);
        LogU.Le("wangkai123","oheight:"+oheight);
        LogU.Le("wangkai123","rl_util_fu:"+rl_util_fu);

        // Both layers are emptied first, so repeated calls replace the boxes rather than stacking
        // them.
        rl_util.removeAllViews();
        rl_util_fu.removeAllViews();

        if (b){
            rl_util_fu.setVisibility(View.VISIBLE);
        }else {
            rl_util_fu.setVisibility(View.INVISIBLE);
        }


        int s_width = DisplayUtil.getMobileWidth(context);//获取屏幕宽度
        // Displayed image height at full screen width, the same formula as the load callbacks;
        // owidth must be positive.
        int height = oheight * s_width / owidth;


        for (int i = 0;i< list_kuang.size();i++) {
            NotePicContentBean.Data.Pic_part partBean = list_kuang.get(i);

            LogU.Le("partBean","english："+partBean.getEnglish());

            // Part geometry is a fraction of the displayed image: with s_width 1080, left 0.1 and
            // width 0.25, the box starts at 108 px and is 270 px wide; the casts drop the
            // fraction.
            int width2 = (int) (s_width * partBean.getWidth());
            int height2 = (int) (height * partBean.getHeight());
            int left = (int) (s_width * partBean.getLeft());
            int top = (int) (height * partBean.getTop());

            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(width2, height2);
            RelativeLayout.LayoutParams relativeParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Each part gets its own inflated container holding a box and a translation view,
            // added to rl_util in list order; showFanYi relies on that order when it picks child
            // ArtistId-1.
            RelativeLayout rl_util_text = (RelativeLayout) inflater.inflate(R.layout.text_view, null, false);
            mTextView kuang = rl_util_text.findViewById(R.id.mtv_kuang);
            TextView fanyi = rl_util_text.findViewById(R.id.tv_fanyi);


            kuang.setAudio_url(partBean.getAudiooss());
            kuang.setL(left);
            kuang.setT(top);
            kuang.setBackgroundResource(drawable_show_or_no);

            // page_id must be a numeric string or parseInt throws NumberFormatException; the same
            // string labels the badge below.
            kuang.setAudio_order(Integer.parseInt(partBean.getPage_id()));
            kuang.setAudio_fanyi(partBean.getChinese());
            kuang.setAudio_Ab_id(partBean.getSong_id());

            LogU.Le("wangkai123321123","partBean.getSong_id():"+partBean.getSong_id());

            fanyi.setText(partBean.getChinese());


            // The box and its translation share the same top-left offset inside the container.
            relativeParams.setMargins(left, top, 0, 0);
            relativeParams2.setMargins(left, top, 0, 0);
            kuang.setLayoutParams(relativeParams);
            fanyi.setLayoutParams(relativeParams2);
            rl_util.addView(rl_util_text);
            rl_util_text.bringToFront();



            // The badge is a square of height/40 px, 40 px for a 1620 px page, shifted 15 px up
            // and left of the box corner.
            RelativeLayout.LayoutParams rl_biaohao = new RelativeLayout.LayoutParams(height/40, height/40);
            TextView biao = (TextView)inflater.inflate(R.layout.biaohao,null);
            biao.setText(partBean.getPage_id());
            rl_biaohao.setMargins(left-15,top-15, 0, 0);
            biao.setLayoutParams(rl_biaohao);


            rl_util_fu.addView(biao);

            //判断是否是起始点读
            if (!first && chose){
                // first stays true until a start is chosen. The start box is drawn yellow only on
                // begin_page while selecting.
                if (begin == Integer.parseInt(kuang.getAudio_Ab_id()) && page == begin_page){
                    kuang.setBackgroundResource(drawable_dian_huang);//设置背景
                }else {
                    kuang.setBackgroundResource(drawable_show_or_no);//设置背景
                }
            }else {
                kuang.setBackgroundResource(drawable_show_or_no);//设置背景
            }



            // Click behaviour follows the mode flags at the time of the tap, not at the time the
            // box was drawn.
            kuang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Reading2ContentActivity.FUDU){
                        if (chose){
                            // First tap of a range marks the start in yellow, records its id and
                            // page, and sends message 10 to the activity.
                            if (first){
                                Reading2ContentActivity.handler.sendEmptyMessage(10);

                                kuang.setBackgroundResource(drawable_dian_huang);//设置背景

                                begin = Integer.parseInt(kuang.getAudio_Ab_id());//用于过滤
                                first = false;
                                begin_page = page;//起始点读页码
                                linshi_page = begin_page;
                            }else {
                                // Second tap turns the end box yellow and passes it in message 2
                                // so it can be reset later.
                                kuang.setBackgroundResource(drawable_dian_huang);
                                Message message = new Message();
                                message.what = 2;
                                message.obj = kuang;


                                end_page = page;
                                end = Integer.parseInt(kuang.getAudio_Ab_id());//用于过滤
                                // Picking the same box on the same page is rejected, and first
                                // stays false, so the next tap again counts as an end.
                                if (begin == end && begin_page == end_page){
                                    ToastUtil.show_center(context,"不能选择同一句");
                                }else {
                                    // Puts the range in order so begin and begin_page come first.
                                    // Picking id 5 then id 2 on one page gives begin 2, end 5;
                                    // picking on page 4 then page 2 sets begin_page 2 and end_page
                                    // 4 and swaps the ids as well.
                                    if (begin_page > end_page || (begin > end && begin_page == end_page)){
                                        end_page = begin_page;
                                        begin_page = page;
                                        linshi_page = begin_page;//临时页码，用于跳转

                                        int k = begin;
                                        begin = end;
                                        end = k;

                                    }

                                    // Timing: message 2 at 1200 ms resets the end box and redraws
                                    // with badges hidden while chose is still true, so that redraw
                                    // does not queue message 8; message 6 at 1300 ms then sets
                                    // chose false and plays the range or scrolls to linshi_page.
                                    Reading2ContentActivity.handler.sendEmptyMessage(6);
                                    Reading2ContentActivity.handler.sendEmptyMessageDelayed(7,1200);
                                    handler.sendMessageDelayed(message,1200);
                                    handler.sendEmptyMessageDelayed(6,1300);
                                }
                            }
                        }
                    }else if (Reading2ContentActivity.DIANDU){
                        // Tapping the box that is playing stops it; any other tap stops the
                        // current track and plays this box's song id.
                        if (playerControl.isPlaying() && (textView2 == kuang)){
                            playerControl.stopMusic();
                        }else {
                            if (playerControl.isPlaying()){
                                playerControl.stopMusic();
                            }
                            playerControl.playMusicById(kuang.getAudio_Ab_id());
                        }
                        textView2 = kuang;
                    }else if (Reading2ContentActivity.LIANDU){
                        // In continuous mode a tap only asks whether to stop reading.
                        shwoDialog();
                    }

                }

                private void shwoDialog(){
                    AlertDialog dialog =  new AlertDialog.Builder(context)
                            .setContentView(R.layout.payactivity_rechargealert)
                            .setText(R.id.buyactivity_sure,"继续连读")
                            .setText(R.id.buyactivity_cancel,"取消连读")
                            .setText(R.id.buyactivity_sure_aler_tv1,"是否取消连读？")
                            .show();
                    dialog.setCancelable(false);
                    dialog.setOnClickListener(R.id.buyactivity_sure,new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setOnClickListener(R.id.buyactivity_cancel,new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancelling stops reading and removes a pending buffering timeout
                            // (message 9), so no reload dialog follows.
                            stopAnd();

                            handler.removeMessages(9);
                            dialog.dismiss();
                        }
                    });

                }
            });
        }

        // Message 18 goes to the activity after every redraw.
        Reading2ContentActivity.handler.sendEmptyMessage(18);

        if (Reading2ContentActivity.LIANDU){
            // In continuous mode, with the activity's isRefresh set, message 4 checks whether the
            // new page has parts to read.
            if (Reading2ContentActivity.isRefresh){
                handler.sendEmptyMessage(4);
            }
        }

        if (Reading2ContentActivity.FUDU){
            // Once a range is chosen, a redraw in repeat mode queues message 8 to play the part of
            // the range on this page.
            if (!chose){
                handler.sendEmptyMessage(8);
            }
        }
    }

    /**
     * 播放模式
     */
    public void PlayMode(){
        // Applies repeat mode 0 with the flag true; skipped when playerControl is null.
        if (playerControl!=null) {
            playerControl.setRepeatMode(0,true);
        }
    }

    /**
     * 停止
     */
    private void stopAnd(){
        // Resets the highlighted box and its translation, stops playback, switches the activity to
        // "diandu" and relabels the button; isFinishBuffing makes the next buffering stage skip
        // its timeout.
        if (tv_fanyi != null){
            if (tv_fanyi.getVisibility() == View.VISIBLE){

                tv_kuang.setBackgroundResource(drawable_show_or_no);

                tv_fanyi.setVisibility(View.INVISIBLE);

            }
        }
        playerControl.stopMusic();
        Reading2ContentActivity.setStateOfReading("diandu");
        link.setText("连读");
        isFinishBuffing = true;
    }

    /**
     * 判断框是否显示
     */
    private void KuangXianShi() {

        // Picks the three drawables from the "switch_show" preference, the repeat flag and b. With
        // boxes switched off outside repeat mode, idle boxes get the hidden drawable and
        // drawable_dian_huang keeps its old value; b forces visible boxes and the yellow selection
        // drawable.
        show_kuang = preferences.getBoolean("switch_show", false);

        if (!show_kuang && !Reading2ContentActivity.FUDU){
            drawable_dian = R.drawable.mtextview_press;
            drawable_show_or_no = R.drawable.mtextview_yincang;
            return;
        }
        if(b){
            drawable_show_or_no = R.drawable.mtextview;
            drawable_dian_huang = R.drawable.mtextview_press_huang;
            drawable_dian = R.drawable.mtextview_press_show;
        }else {
            if(show_kuang){
                drawable_dian = R.drawable.mtextview_press_show;
                drawable_show_or_no = R.drawable.mtextview;
            }else {
                drawable_dian = R.drawable.mtextview_press;
                drawable_show_or_no = R.drawable.mtextview_yincang;
            }
        }
    }


    /**
     * 复读模式下的点读
     */
    private void fudu_show(int begin, int end){

        // Builds the slice of the current page's playlist inside the repeat range and plays it
        // from index 0. On a single page it keeps ids from begin to end inclusive; across pages it
        // keeps ids ≥ begin on begin_page, ids ≤ end on end_page, and every id on pages between.
        // Example: begin_page 2 with begin 3 and end_page 4 with end 1 gives ids 3 and up on page
        // 2, all of page 3, and ids 0–1 on page 4.
        list_ok.clear();


        for (int i = 0;i<getSongInfoList().size();i++){
            if (begin_page == end_page){//起点和终点的页码一致
                if (Integer.parseInt(getSongInfoList().get(i).getSongId())>=begin && Integer.parseInt(getSongInfoList().get(i).getSongId())<=end){
                    list_ok.add(getSongInfoList().get(i));
                }
            }else {
                if (page == begin_page){
                    if (Integer.parseInt(getSongInfoList().get(i).getSongId())>=begin){
                        list_ok.add(getSongInfoList().get(i));
                    }
                }else if (page == end_page){
                    if (Integer.parseInt(getSongInfoList().get(i).getSongId())<=end){
                        list_ok.add(getSongInfoList().get(i));
                    }
                }else {
                    list_ok.add(getSongInfoList().get(i));
                }
            }

        }



        // The player's list becomes the slice, so the last-index test on PLAYING detects the end
        // of the slice, not of the page.
        playerControl.updatePlayList(list_ok);

        playerControl.playMusic(list_ok,0);
    }



    /**
     * 设置播放监听
     */
    private void SongListener() {
        // Registers the one listener that drives highlighting and auto-advance; any listener
        // already registered under the tag "null" is removed first, so repeated setup does not
        // stack listeners.
        playerControl.removePlayerEventListener("null");
        playerControl.addPlayerEventListener(new OnPlayerEventListener() {
            @Override
            public void onPlaybackStageChange(PlaybackStage stage) {
                SongInfo songInfo;
                switch (stage.getStage()) {
                    // Once a track is playing, the buffering timeout and the activity's message 19
                    // are cancelled.
                    case "PLAYING":

                        handler.removeMessages(9);
                        Reading2ContentActivity.handler.removeMessages(19);

                        Reading2ContentActivity.handler.sendEmptyMessage(18);
                        songInfo = playerControl.getNowPlayingSongInfo();

                        // Exceptions while finding the page view are swallowed, so a page that is
                        // not laid out does not stop the handling of this stage.
                        try {
                            showFanYi(songInfo);

                        }catch (Exception e){}


                        if (Reading2ContentActivity.FUDU && playerControl.getNowPlayingIndex() == playerControl.getPlayList().size()-1){//是否为最后一个单词
                            islast = true;
                        }else {
                            islast = false;
                        }

                        break;
                    case "PAUSE":
                        handler.removeMessages(9);
                        diss();

                        break;
                    // ERROR stops the player and clears every pending message on both handlers, so
                    // no page turn or range step runs after the failure.
                    case "ERROR":

                        diss();
                        handler.removeMessages(9);
                        // Captured before stopMusic so the retry button can replay this track.
                        final String ii = playerControl.getNowPlayingSongId();

                        playerControl.stopMusic();

                        handler.removeCallbacksAndMessages(null);
                        Reading2ContentActivity.handler.removeCallbacksAndMessages(null);
                        Reading2ContentActivity.handler.sendEmptyMessage(18);

                        if (dialog1 == null){
                            final AlertDialog dialog = new AlertDialog.Builder(context)
                                    .setContentView(R.layout.readingofenglish)
                                    .setText(R.id.buyactivity_sure, "立即加载")
                                    .setText(R.id.buyactivity_sure_aler_tv1, "音频资源加载失败，请重新加载")
                                    .show();
                            dialog1 = dialog;
                            dialog.setCancelable(false);
                            dialog.setOnClickListener(R.id.buyactivity_sure, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    playerControl.playMusicById(ii);
                                    dialog1 = null;
                                    dialog.dismiss();
                                }
                            });
                        }


                        break;
                    // BUFFERING arms a 5 s timeout (message 9) that shows a reload dialog unless
                    // PLAYING, PAUSE or STOP cancels it first; the activity gets message 19 after
                    // 2 s.
                    case "BUFFERING":
                        handler.removeMessages(9);
                        Reading2ContentActivity.handler.sendEmptyMessageDelayed(19,2000);


                        if (songInfoList.size() != 0){
                            // One buffering pass right after stopAnd is ignored; this break also
                            // skips applying the speed below.
                            if (isFinishBuffing){
                                isFinishBuffing = false;
                                break;
                            }
                            handler.sendEmptyMessageDelayed(9,5000);
                        }

                        //设置音频倍速
                        float speed = preferences.getFloat("x_yusu", 1);
                        // Speed comes from "x_yusu", defaulting to 1, and is applied again on each
                        // buffering pass.
                        playerControl.onDerailleur(false, speed);

                        break;
                    case "STOP":
                        handler.removeMessages(9);

                        Reading2ContentActivity.handler.removeMessages(19);
                        Reading2ContentActivity.handler.sendEmptyMessage(18);

                        diss();

                        break;
                    // Handled as the end of a track; what follows depends on the mode flags.
                    case "IDEA":
                        if (Reading2ContentActivity.FUDU){
                            if (begin_page != end_page){//判断是否为同一页复读
                                // When a page's slice ends, a multi-page range moves on to the
                                // next page while before end_page and back to begin_page at
                                // end_page; message 6 then plays or scrolls there.
                                if(islast && page != end_page){
                                    LogU.Le("wangkaibofang","本页播放完成进入下一页");

                                    playerControl.stopMusic();

                                    linshi_page++;//跳向下一页
                                    handler.sendEmptyMessage(6);
                                }else if (islast && page == end_page){
                                    LogU.Le("wangkaibofang","返回第一页");



                                    playerControl.stopMusic();

                                    linshi_page = begin_page;//跳回起始页
                                    handler.sendEmptyMessage(6);
                                }else {
                                    // Otherwise the next track in the slice plays; a range on a
                                    // single page always just skips to the next track.
                                    playerControl.skipToNext();
                                }
                            }else{
                                playerControl.skipToNext();
                            }

                        }if (Reading2ContentActivity.DIANDU){
                            // Tap-to-play stops after one play unless "again_play" is on, in which
                            // case the same song is replayed.
                            playerControl.stopMusic();
                            if (playAgain()){
                                playerControl.playMusicByInfo(stage.getSongInfo());
                            }
                        }
                        if (Reading2ContentActivity.LIANDU){
                            // A "liandu" value of 1 stays within the page: at its last part it
                            // loops through skipToNext when again_play is on, or stops with a
                            // notice.
                            if (preferences.getInt("liandu",4) == 1){//句读
                                // AlbumId "true" marks the page's last part, as set in
                                // setSongInfoList.
                                if (stage.getSongInfo().getHeadData().get("AlbumId").equals("true")){
                                    LogU.Le("wangkaibofangzhuangtai","是本页最后一个单词");
                                    if (playAgain()){
                                        playerControl.skipToNext();
                                    }else {
                                        stopAnd();

                                        ToastUtil.show_center(context,"本页已经读完啦~");
                                    }

                                }else {
                                    playerControl.skipToNext();
                                }
                            }else {
                                // Other "liandu" values, default 4, read across pages: the last
                                // part of a page before the final one sends message 3 to scroll
                                // on; on the final page, again_play sends message 17 to the
                                // activity, otherwise reading stops.
                                if (stage.getSongInfo().getHeadData().get("AlbumId").equals("true")){//是否为最后一个单词
                                    if (page < mDataList.size()-1){
                                        handler.sendEmptyMessage(3);
                                    }else {


                                        if (playAgain()){
                                            Reading2ContentActivity.handler.sendEmptyMessage(17);
                                        }else {
                                            stopAnd();

                                            Reading2ContentActivity.isScroll = false;
                                            ToastUtil.show_center(context,"本书已经读完啦~");
                                        }
                                    }
                                }else {
                                    playerControl.skipToNext();
                                }
                            }


                        }
                        // Every end of track also clears the highlight and the translation.
                        diss();

                        break;
                }
            }
        }, "null");


    }



    /**
     * 显示翻译
     */
    public void showFanYi(SongInfo songInfo) {
        // Highlights the part that started playing and places a copy of its box plus its
        // translation on the page's rl_util_fanyi layer. The page is linshi_page in repeat mode
        // and page in the other modes; ArtistId picks the box, since child ArtistId-1 of rl_util
        // is that part's container.
        LogU.Le("wangkaifykuang","显示翻译");
        if (songInfo != null) {

            // Refreshes page from the activity before looking up the view.
            setpage();

            View view = null;

            if (Reading2ContentActivity.FUDU){
                view = recyclerView.getLayoutManager().findViewByPosition(linshi_page);
            }

            if (Reading2ContentActivity.LIANDU||Reading2ContentActivity.DIANDU){
                view = recyclerView.getLayoutManager().findViewByPosition(page);
            }


            // Needs a laid-out page view; the PLAYING caller wraps this call in a try block.
            RelativeLayout rl_util = view.findViewById(R.id.rl_util);
            fanyi_util = view.findViewById(R.id.rl_util_fanyi);

            int l = rl_util.getChildCount();

            // Ignores an ArtistId beyond the boxes drawn: ArtistId 4 with 3 children does nothing.
            if (Integer.parseInt((String) songInfo.getHeadData().get("ArtistId")) <= l){

                RelativeLayout relativeLayout = (RelativeLayout) rl_util.getChildAt(Integer.parseInt((String) songInfo.getHeadData().get("ArtistId"))-1);

                tv_kuang = relativeLayout.findViewById(R.id.mtv_kuang);
                tv_fanyi = relativeLayout.findViewById(R.id.tv_fanyi);

                // The in-page box keeps drawable_dian until diss resets it.
                tv_kuang.setBackgroundResource(drawable_dian);



                RelativeLayout rl_util_text = (RelativeLayout) inflater.inflate(R.layout.text_view, null, false);
                tv_kuang_2 = rl_util_text.findViewById(R.id.mtv_kuang);
                tv_fanyi_2 = rl_util_text.findViewById(R.id.tv_fanyi);


                // A second box with the pressed drawable is inflated and placed at the same size
                // and offset inside fanyi_util, so the highlight shows on that layer.
                RelativeLayout rl_util_kuang = (RelativeLayout) inflater.inflate(R.layout.kuang, null, false);
                TextView mtextView = rl_util_kuang.findViewById(R.id.mtv_kuang);
                mtextView.setBackgroundResource(R.drawable.mtextview_press);

                // Size comes from the laid-out in-page box, and the offset from the values stored
                // by show_kuang.
                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(tv_kuang.getWidth(),tv_kuang.getHeight());
                relativeParams.setMargins(tv_kuang.getL(),tv_kuang.getT(), 0, 0);
                mtextView.setLayoutParams(relativeParams);

                String fanyi = tv_kuang.getAudio_fanyi();

                fanyi_util.addView(rl_util_kuang);

                // A part with no translation gets only the highlighted copy.
                if (fanyi != null && !fanyi.equals("")){
                    tv_fanyi_2.setText(fanyi);

                    // Placement uses the in-page translation view's height because the newly
                    // inflated one has not been measured yet.
                    RelativeLayout.LayoutParams relativeParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    //上方放不下时翻译显示在框下方
                    if (tv_kuang.getT()-tv_fanyi.getHeight()<0){
                        relativeParams2.setMargins(tv_kuang.getL(), tv_kuang.getT()+tv_kuang.getHeight(), 0, 0);
                    }else{
                        relativeParams2.setMargins(tv_kuang.getL(), tv_kuang.getT() - tv_fanyi.getHeight(), 0, 0);
                    }
                    // Only the translation of the copied container is shown; its box is GONE so it
                    // takes no space.
                    tv_kuang_2.setVisibility(View.GONE);
                    tv_fanyi_2.setVisibility(View.VISIBLE);
                    rl_util_text.setLayoutParams(relativeParams2);
                    fanyi_util.addView(rl_util_text);
                }else{
                    tv_fanyi_2.setVisibility(View.INVISIBLE);
                }



            }


        }

    }

    /**
     * 隐藏高亮框和翻译
     */
    private void diss(){
        // Undoes showFanYi: resets the last highlighted box to the idle drawable, hides its
        // in-page translation and empties fanyi_util; tv_kuang is null before any highlight, and
        // then nothing is reset.
        if (tv_kuang != null){
            LogU.Le("wangkaibofangzhuangtai","框消失");

            tv_kuang.setBackgroundResource(drawable_show_or_no);
            tv_fanyi.setVisibility(View.INVISIBLE);

        }
        if (fanyi_util != null){
            fanyi_util.removeAllViews();
        }
    }


    /**
     * 显示或不显示框，全涂上颜色显示
     */
    public void notifyallitem() {
        // Refreshes the drawables and redraws the current page: if the image size is already
        // stored, show_kuang runs at once, otherwise initcontentPic reloads the image and draws
        // once it is loaded. If the page has no attached holder, the activity gets message 13
        // after 500 ms.
        KuangXianShi();

        // Null when the page has no attached view holder, which leads to the delayed retry below.
        SuperViewHolder viewholder = (SuperViewHolder) recyclerView.findViewHolderForAdapterPosition(page);


        if (viewholder != null){
            RelativeLayout rl_util_biao = viewholder.getView(R.id.rl_util_biao);
            RelativeLayout rl_util = viewholder.getView(R.id.rl_util);

            ImageView iv_content = viewholder.getView(R.id.iv_content);
            if (mDataList.get(page).getWidth() > 0){
                show_kuang(list_kuang, rl_util, mDataList.get(page).getWidth(), mDataList.get(page).getHeight(), rl_util_biao);
            }else {


                // The old request is cleared first so the new load runs its listener and reaches
                // show_kuang.
                Glide.with(context.getApplicationContext()).clear(iv_content);
                initcontentPic(list_kuang, rl_util,rl_util_biao,mDataList.get(page).getPic(),iv_content,page);
            }

            rl_util.setVisibility(View.VISIBLE);

        }else {
            Reading2ContentActivity.handler.sendEmptyMessageDelayed(13,500);
        }



    }

    /**
     * 是否重复播放
     */
    public boolean playAgain(){
        // Reads the "again_play" preference, false when unset.
        return preferences.getBoolean("again_play",false) ? true : false;
    }

    public MyHandler handler;
    /**
     * 处理翻页、复读和加载失败等消息
     */
    public class MyHandler extends Handler {
        /**
         * The no-argument Handler constructor binds to the looper of the thread that builds the
         * adapter, so message bodies touch views on that thread.
         */
        private MyHandler() {}

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what){
                // 1: scrolls back to the first page.
                case 1:
                    recyclerView.scrollToPosition(0);
                    break;
                // 2: finishes range selection by resetting the end box, clearing rl_util_fu, the
                // badge layer of the last bound item, and redrawing with b false.
                case 2:
                    ((mTextView)msg.obj).setBackgroundResource(drawable_show_or_no);//设置背景

                    rl_util_fu.removeAllViews();

                    b = false;
                    notifyallitem();

                    break;
                // 3: scrolls to the next page.
                case 3:
                    Reading2ContentActivity.isScroll = true;
                    Reading2ContentActivity.isScroll = true;
                    recyclerView.smoothScrollToPosition(page+1);
                    break;

                // 4: continuous reading reaches a page. A page with parts hands over to the
                // activity's message 4; an empty page is skipped after 1.5 s; an empty last page
                // restarts the book with message 17 when again_play is on, or ends reading.
                case 4:
                    if (page < mDataList.size()-1){

                        if (mDataList.get(page).getPartdata().getPic_part().size() != 0){
                            Reading2ContentActivity.handler.sendEmptyMessage(4);
                        }else {
                            handler.sendEmptyMessageDelayed(3,1500);
                        }

                    }else {
                        if (mDataList.get(page).getPartdata().getPic_part().size() != 0){
                            Reading2ContentActivity.handler.sendEmptyMessage(4);
                        }else {
                            playerControl.stopMusic();

                            if (playAgain()){
                                Reading2ContentActivity.handler.sendEmptyMessage(17);
                            }else {
                                stopAnd();
                                ToastUtil.show_center(context,"本书已经读完啦~");
                            }

                        }


                    }



                    break;


                // 5: plays the range slice, only in repeat mode after selection has finished.
                case 5:

                    if (Reading2ContentActivity.FUDU && !chose){
                        fudu_show(begin,end);
                    }
                    break;


                // 6: ends selection and goes to linshi_page. If it is already the current page,
                // the slice plays through message 5; otherwise a smooth scroll starts, with
                // isScroll set to true.
                case 6:


                    chose = false;

                    if (linshi_page == page){
                        Reading2ContentActivity.isScroll = false;

                        handler.sendEmptyMessage(5);
                    }else{
                        Reading2ContentActivity.isScroll = true;

                        recyclerView.smoothScrollToPosition(linshi_page);
                    }

                    break;

                // 7: shows the list again.
                case 7:

                    recyclerView.setVisibility(View.VISIBLE);
                    break;

                // 8: after a redraw in repeat mode, plays this page's slice. A page with no parts
                // moves linshi_page on, shows a notice and sends 6 after 1.5 s; a page with no
                // part data scrolls on through message 3.
                case 8:

                    if (mDataList.get(page).getPartdata() != null){
                        if (mDataList.get(page).getPartdata().getPic_part().size() != 0){

                            handler.sendEmptyMessage(5);

                        }else {

                            linshi_page++;

                            // The notice goes through showMyToast for 500 ms, and the field is
                            // cleared right after.
                            if (toast == null){
                                toast = Toast.makeText(mContext.getApplicationContext(),"此页无点读,即将自动跳过",Toast.LENGTH_LONG);
                                showMyToast(toast,500);
                                toast = null;
                            }else {
                                toast.cancel();
                                toast = null;
                            }

                            handler.sendEmptyMessageDelayed(6,1500);
                        }
                    }else {
                        handler.removeMessages(8);
                        handler.sendEmptyMessageDelayed(3,1500);
                    }

                    break;
                // 9: buffering ran past 5 s. Shows at most one reload dialog, stops playback, and
                // replays the same song id on retry.
                case 9:
                    String ii = playerControl.getNowPlayingSongId();

                    if (dialog1 == null){
                        final AlertDialog dialog = new AlertDialog.Builder(context)
                                .setContentView(R.layout.readingofenglish)
                                .setText(R.id.buyactivity_sure, "立即加载")
                                .setText(R.id.buyactivity_sure_aler_tv1, "音频资源加载失败，请重新加载")
                                .show();
                        dialog1 = dialog;

                        playerControl.stopMusic();
                        Reading2ContentActivity.handler.sendEmptyMessage(18);

                        dialog.setCancelable(false);
                        dialog.setOnClickListener(R.id.buyactivity_sure, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                playerControl.playMusicById(ii);
                                dialog1 = null;
                                dialog.dismiss();
                            }
                        });
                    }

                    break;
            }

        }
    }


    /**
     * page mirrors Reading2ContentActivity.positionNow; it is refreshed before each playlist build
     * and translation lookup.
     */
    public void setpage(){//设置正在播放的页码
        page = Reading2ContentActivity.positionNow;

        LogU.Le("wangkai123","page:"+page);
    }

    //每3秒重复显示Toast，到时后取消
    public void showMyToast(final Toast toast, final int cnt) {
        // The toast is shown right away and every 3 s until the second task cancels it after cnt
        // ms. With 500 only the first show happens.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (toast !=null){
                    toast.show();
                }
            }
        }, 0, 3000);

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (toast !=null){
                    toast.cancel();
                    // Cancelling the Timer ends both scheduled tasks, so the repeating show stops
                    // too.
                    timer.cancel();
                }

            }
        }, cnt);
    }

}
