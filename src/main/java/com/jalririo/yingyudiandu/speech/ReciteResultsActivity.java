/*
 * Shows the outcome of one recitation attempt, using values read from the launching Intent: the
 * error count, the hint count, the elapsed time, and the recited text with wrong spans colored.
 * initDatas fills the on-screen views. When the caller marks the run as coming from ReciteContent,
 * initDatas also sends the result to the record-saving endpoint with a GET request. A share click
 * points the same view fields at an off-screen card, fills it with the same data, lays it out at
 * 1080x1920 and renders it to an image in a background task, whose result opens a share popup. The
 * retry button relaunches ReciteContentActivity with the original poem and selection extras.
 */
package com.jalririo.yingyudiandu.speech;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.MyApplication;
import com.jalririo.yingyudiandu.base.ShareBaseActivity;
import com.jalririo.yingyudiandu.speech.bean.SaveRecord;
import com.jalririo.yingyudiandu.utils.DisplayUtil;
import com.jalririo.yingyudiandu.utils.GlideCircleBorderTransform;
import com.jalririo.yingyudiandu.utils.HttpUtils;
import com.jalririo.yingyudiandu.utils.LogU;
import com.jalririo.yingyudiandu.utils.ShareImageUtils;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.builder.GetBuilder;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Describe:
 * 背诵结果
 */
public class ReciteResultsActivity extends ShareBaseActivity {
    /**
     * These start out pointing at the screen's views. A share click repoints them, along with the
     * other result views, at the share card for the rest of the activity's life.
     */
    private TextView use_time,cuo,tip;
    private TextView tv_recite_result;
    private TextView tv_author_name;

    private TextView tv_me_name;//用户名称
    private TextView tv_recite_name;//诗词名字
    private LinearLayout ll_bottom_record,ll_bottom_result;
    private ImageView iv_me_photo;
    private RelativeLayout result_content,re_result_recite;

    private String type;
    private String error_num,shi_name,shi_author,shi_dynasty,shi_id;
    private String content;//数据源，原始显示的文字
    /**
     * uplist is a JSON array of two-element arrays, each an inclusive start and end index into
     * content, for example [[0,3],[8,8]].
     */
    private String uplist,is_from;//uplist：显示错误的2元数组
    /**
     * Rebuilt from content by each showWords call that finds at least one error range;
     * replace_content and replace_biaodians write into whichever builder it holds at the time.
     */
    private SpannableStringBuilder stringBuilder;//放入SpannableStringBuilder中结果文字
    private LinearLayout li_recite_share, li_recite_again;
    private String tishi_count, usetime;




    private ImageView tv_web_off;
    private ImageView iv_top_home_share;
    /**
     * Passed back unchanged as the "select" extra when the user retries.
     */
    private ArrayList<String> select_content;

    private Mylistener mylistener;
    private TextView tv_home_title;
    /**
     * Share card inflated without a parent in initView; it is filled and rendered only when a
     * share button is clicked.
     */
    private RelativeLayout other;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recite_results);
        // Registers this activity with the application under two lists; the close button later
        // calls exit_recite on the same application object.
        MyApplication.getInstance().addActivity_recite(this);
        MyApplication.getInstance().addActivity_recite_ceci(this);
        // initView must run first, because initDatas writes into the views it looks up and
        // listener attaches to them.
        initView();
        initDatas();

        listener();
    }

    private void listener() {
        mylistener = new Mylistener();
        iv_top_home_share.setOnClickListener(mylistener);
        li_recite_again.setOnClickListener(mylistener);
        li_recite_share.setOnClickListener(mylistener);


        ll_bottom_record.setOnClickListener(mylistener);
        tv_web_off.setOnClickListener(mylistener);
    }


    private void initDatas() {

        Intent i=getIntent();
        shi_name=i.getStringExtra("shi_name");
        shi_author=i.getStringExtra("shi_author");
        shi_dynasty=i.getStringExtra("shi_dynasty");
        shi_id=i.getStringExtra("shi_id");
        is_from=i.getStringExtra("is_from");
        LogU.Le("shi_id","shi_id4="+shi_id);
        type=i.getStringExtra("type");
        // The "from" extra is read, but its value is discarded.
        i.getStringExtra("from");
        error_num=i.getStringExtra("cuo");
        tishi_count=i.getStringExtra("tip");
        usetime=i.getStringExtra("use_time");
        uplist=i.getStringExtra("position");
        content=i.getStringExtra("content");

         select_content=i.getStringArrayListExtra("select");

        select_content_id=i.getStringArrayListExtra("select_id");
        list_select_special_cn=i.getStringArrayListExtra("select_id_special_cn");
        list_select_special_pinyin=i.getStringArrayListExtra("select_id_special_pinyin");

        // Joins the IDs with commas and then drops the trailing comma, so ["12","15"] becomes
        // "12,15". The size check keeps substring off an empty string; with no IDs, secect_id
        // stays null.
        if(select_content_id!=null&&select_content_id.size()!=0){
            secect_id="";
            for(int a=0;a<select_content_id.size();a++){
                secect_id=secect_id+select_content_id.get(a)+",";
            }

            secect_id=secect_id.substring(0,secect_id.length()-1);
        }
        // Only a run coming from ReciteContent shows the result buttons and saves the record; any
        // other source shows the record bar instead.
        if (is_from!=null&&is_from.equals("ReciteContent")){
            ll_bottom_record.setVisibility(View.GONE);
            ll_bottom_result.setVisibility(View.VISIBLE);
            view_1.setVisibility(View.VISIBLE);
            insert();
        }else {
            ll_bottom_record.setVisibility(View.VISIBLE);
            ll_bottom_result.setVisibility(View.GONE);
            view_1.setVisibility(View.GONE);
        }
        result_content.setVisibility(View.VISIBLE);
        tv_recite_name.setText(shi_name);
        // Type "1" centers the text and "2" left-aligns it; any other value keeps the layout's
        // gravity.
        if(type!=null&&type.equals("1")){
            tv_recite_result.setGravity(Gravity.CENTER);
        }else if(type!=null&&type.equals("2")){
            tv_recite_result.setGravity(Gravity.LEFT);
        }

        // The literal string "null" counts as absent. With both parts present the line reads
        // "dynasty·author"; with neither, the view keeps its layout text.
        if (shi_author!=null&&shi_dynasty!=null&&!shi_author.equals("null")&&!shi_dynasty.equals("null")){
            tv_author_name.setText(shi_dynasty+"·"+shi_author);
        }else if (shi_dynasty!=null&&!shi_dynasty.equals("null")){
            tv_author_name.setText(shi_dynasty);
        }else if (shi_author!=null&&!shi_author.equals("null")){
            tv_author_name.setText(shi_author);
        }
        // For example, error_num "3" gives "背错：3 处", and replace colors only the "3".
        String cuo_copy="背错："+error_num+" 处";
        int xiu_cuo0 = Color.parseColor("#ff2a2a");
        replace(cuo_copy," 处",cuo,xiu_cuo0);
        String tip_copy="提示："+tishi_count+" 次";
        int xiu_cuo00 = Color.parseColor(getString(R.string.tips_recite));
        replace(tip_copy," 次",tip,xiu_cuo00);
        // usetime must be a decimal integer string. Two seconds are subtracted and a negative
        // result becomes 1, so "1" shows 1 second, "2" shows 0, and "125" becomes 123, shown as
        // "2分3秒"; exactly 60 still shows "60 秒".
        int n=Integer.parseInt(usetime)-2;
        if (n<0){
            n=1;
        }
        if (n<=60){
            use_time.setText("用时："+n+" 秒");
        }else {
            use_time.setText("用时："+n/60+"分"+n%60+"秒");
        }
        showWords(content,uplist);

    }

    // 查找特定字符串，改变颜色
    private void replace(String content, String num, TextView textView, int xiu_cuo) {
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(xiu_cuo);
        builder.setSpan(blueSpan, 3, content.indexOf(num), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    private String secect_id;
    private ImageView view_1;
    private ArrayList<String> select_content_id;
    private ArrayList<String> list_select_special_cn;
    private ArrayList<String> list_select_special_pinyin;

    /**
     * uplist must be non-null; an empty string returns at once and leaves the result text as it
     * was.
     */
    private void showWords(String content,String uplist){
        if(uplist.length()==0) return;
        List<int[]> array = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(uplist);
            for (int i = 0;i<jsonArray.length();++i){
                // Each element must itself be an array whose first two entries parse as integers.
                JSONArray dic = (JSONArray)jsonArray.get(i);
                String frist = dic.get(0).toString();
                String back = dic.get(1).toString();
                array.add(new int[]{Integer.parseInt(frist),Integer.parseInt(back)});
            }
            // With no ranges, the plain text is shown only when the error count is "0"; otherwise
            // the view keeps its current text.
            if (array.size()!=0){
                stringBuilder = new SpannableStringBuilder(content);

                for (int i = 0;i<array.size();++i){
                    // The end index is inclusive, so 1 is added; a pair [2,4] covers characters 2,
                    // 3 and 4 and passes 2 and 5 to replace_content.
                    String replace = content.substring(array.get(i)[0], array.get(i)[1] + 1);
                    replace_content(array.get(i)[0], array.get(i)[1] + 1, replace);
                }
                // Runs after every error range has been colored, so these black one-character
                // spans are added last and mark punctuation inside an error range black.
                replace_biaodians("，");
                replace_biaodians("。");
                replace_biaodians("？");
                replace_biaodians("！");
                replace_biaodians("：");
                replace_biaodians("；");
                replace_biaodians("”");
                replace_biaodians("“");
                replace_biaodians("、");
                replace_biaodians("…");
                replace_biaodians("—");
                tv_recite_result.setText(stringBuilder);
            }else {
                //没有错误位置且背错为0时，显示原文
                if (error_num.equals("0")){
                    tv_recite_result.setText(content);
                }
            }
        } catch (JSONException e) {
        }
    }
    // 把内容中的标点重新设为黑色
    private void replace_biaodians(String reciteTypeString) {
        // Walks the field content, not a parameter, and assumes stringBuilder was built from that
        // same text. Each search starts at i, and setting i to index makes the next search
        // start just past the match, so every occurrence is handled once.
        for (int i = 0; i < content.length(); i++) {
            //reciteTypeString:取这个值在内容中的下标
            int index = content.indexOf(reciteTypeString, i);
            if (index != -1) {
                // A fresh span object is created for each occurrence, since one span instance can
                // be attached at only one place in a builder.
                ForegroundColorSpan red = new ForegroundColorSpan(Color.parseColor("#000000"));
                // Swapping a character for the same character keeps the length, so indices found
                // in content still line up with stringBuilder.
                stringBuilder.replace(index, index + 1,reciteTypeString);
                stringBuilder.setSpan(red, index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                i= index;
            }
        }
    }
    /**
     * i is inclusive and i1 exclusive. Replacing the range with its own text adds no characters,
     * so the offsets of later ranges stay valid.
     */
    private void replace_content(int i, int i1, String string){
        ForegroundColorSpan red = new ForegroundColorSpan(Color.parseColor("#ff2a2a"));//红色

        stringBuilder.replace(i,i1,string);
        stringBuilder.setSpan(red,i,i1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    private void initView() {
        // Inflated before any lookup, so the card exists before a share click can reach it.
        other = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.recite_result_fenxiang, null, false);

        tv_home_title=findViewById(R.id.tv_home_title);
        tv_home_title.setText("背诵结果");
        iv_top_home_share=findViewById(R.id.iv_top_home_share);
        // The top share icon is hidden here, though the listener still handles its id.
        iv_top_home_share.setVisibility(View.GONE);

        tv_web_off=findViewById(R.id.tv_web_off);
        view_1=findViewById(R.id.view_1);
        tv_web_off.setVisibility(View.VISIBLE);

        ll_bottom_record=findViewById(R.id.ll_bottom_record);
        ll_bottom_result=findViewById(R.id.ll_bottom_result);

        li_recite_share = findViewById(R.id.li_recite_share);
        li_recite_again = findViewById(R.id.li_recite_again);

        toolbar=findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // The toolbar's navigation button only closes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReciteResultsActivity.this.finish();
            }
        });

        tv_recite_result = findViewById(R.id.tv_recite_result);
        tv_recite_name = findViewById(R.id.tv_recite_name);
        tv_author_name=findViewById(R.id.tv_author_name);
        cuo=findViewById(R.id.cuo);
        tip=findViewById(R.id.tip);
        use_time=findViewById(R.id.use_time);
        result_content=findViewById(R.id.result_content);
        re_result_recite=findViewById(R.id.re_result_recite);
    }
    /**
     * Sends the result as GET query parameters, with the user id and key read from SharepUtils.
     * shi_id goes out as both cn_id and cid, and position carries the raw uplist JSON.
     */
    private void insert(){
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid",SharepUtils.getUserUSER_ID(ReciteResultsActivity.this));
        map.put("key",SharepUtils.getUserUSER_KEY(ReciteResultsActivity.this));
        map.put("cn_id",shi_id);
        map.put("content_id",secect_id);
        map.put("cid",shi_id);
        map.put("position",uplist);
        map.put("cuo",error_num);
        map.put("tip",""+tishi_count);
        map.put("use_time",""+usetime);
        Map<String,String> headers = new HashMap<String,String>();
        headers.put("APP-Key","APP-Secret");
        headers.put("APP-Secret","APP-Secret");
        String url = NetConfig. RECITE_SAVERECORD;
        GetBuilder getBuilder = OkHttpUtils.get().url(url);
        getBuilder.params(map).headers(headers).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(final String response, int id) {
                Gson gson = new Gson();
                LogU.Le("NetConfig.RECITE_SAVERECORD",""+response);
                try {
                    // A reply that fails to parse is ignored by the catch below.
                    SaveRecord bean = gson.fromJson(response, SaveRecord.class);
                    int code = bean.getCode();
                    bean.getMsg();
                    // A response code of 2099 sends the user through HttpUtils.AgainLogin and
                    // closes this screen; any other code changes nothing.
                    if (code==2099){
                        HttpUtils.AgainLogin();
                        finish();
                    }
                }catch (Exception e){

                }
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
    /**
     * One listener serves every clickable view here and chooses the action by view id.
     */
    class Mylistener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_web_off:
                    MyApplication.getInstance().exit_recite();
                    break;

                case R.id.li_recite_again:
                    // Retry passes back the same poem fields and the selection lists received at
                    // launch.
                    Intent intent = new Intent(ReciteResultsActivity.this, ReciteContentActivity.class);
                    intent.putExtra("shi_id", shi_id);
                    intent.putExtra("shi_name", shi_name);
                    intent.putExtra("type", type);
                    intent.putExtra("shi_author", shi_author);
                    intent.putExtra("shi_dynasty", shi_dynasty);

                    intent.putExtra("select_id", select_content_id);
                    intent.putExtra("select", select_content);
                    intent.putExtra("select_id_special_cn", list_select_special_cn);
                    intent.putExtra("select_id_special_pinyin", list_select_special_pinyin);

                    // The tiyan preference is read only for the log line below.
                    String tiyan=getSharedPreferences("tiyan",MODE_PRIVATE).getString("tiyan","0");
                    Log.e("zjq-tiyan",""+tiyan);
                    // Both branches start the same intent and then finish.
                    if (!SharepUtils.isLogin2(ReciteResultsActivity.this).equals("999")){
                        startActivity(intent);
                        finish();
                    }else {
                        startActivity(intent);
                        finish();
                    }
                    break;
                // The record bar, the top share icon and the share button all run the same share
                // path.
                case R.id.ll_bottom_record:
                case R.id.iv_top_home_share:
                case R.id.li_recite_share:
                    try {
                        //当前是分享
                        tv_recite_result = other.findViewById(R.id.tv_recite_result);
                        tv_recite_name = other.findViewById(R.id.tv_recite_name);
                        tv_author_name=other.findViewById(R.id.tv_author_name);
                        iv_me_photo=other.findViewById(R.id.iv_me_photo);
                        tv_me_name=other.findViewById(R.id.tv_me_name);
                        cuo=other.findViewById(R.id.cuo);
                        tip=other.findViewById(R.id.tip);
                        use_time=other.findViewById(R.id.use_time);
                        String me_name= SharepUtils.getUserUSER_NAME(ReciteResultsActivity.this);

                        // An empty or null user name falls back to a default display name.
                        if (TextUtils.isEmpty(me_name)){
                            tv_me_name.setText("背诵达人");
                        }else {
                            tv_me_name.setText(me_name);
                        }
                        RequestOptions options = new RequestOptions().placeholder(R.drawable.iv_me_header);
                        RequestOptions myOptions = options.optionalTransform(new GlideCircleBorderTransform(DisplayUtil.dip2px(ReciteResultsActivity.this,2.0F),getResources().getColor(R.color.white)));
                        // The avatar from SharepUtils is drawn as a circle with a white 2 dp
                        // border, and a placeholder is shown until it loads.
                        Glide.with(ReciteResultsActivity.this).load(SharepUtils.getAvatar(ReciteResultsActivity.this)).apply(myOptions).into(iv_me_photo);
                        if (type!=null&&type.equals("1")){
                            tv_recite_result.setGravity(Gravity.CENTER);
                            // Adds 40 px of padding at the left and top, only for centered text on
                            // the card.
                            tv_recite_result.setPadding(40,40,0,0);
                        }else if (type!=null&&type.equals("2")){
                            tv_recite_result.setGravity(Gravity.LEFT);
                        }

                        tv_recite_name.setText(shi_name);
                        if (shi_author!=null&&shi_dynasty!=null&&!shi_author.equals("null")&&!shi_dynasty.equals("null")){
                            tv_author_name.setText(shi_dynasty+"·"+shi_author);
                        }else if (shi_dynasty!=null&&!shi_dynasty.equals("null")){
                            tv_author_name.setText(shi_dynasty);
                        }else if (shi_author!=null&&!shi_author.equals("null")){
                            tv_author_name.setText(shi_author);
                        }
                        String cuo_copy="背错："+error_num+" 处";
                        int xiu_cuo0 = Color.parseColor("#ff2a2a");
                        replace(cuo_copy," 处",cuo,xiu_cuo0);
                        String tip_copy="提示："+tishi_count+" 次";
                        int xiu_cuo00 = Color.parseColor(getString(R.string.tips_recite));
                        replace(tip_copy," 次",tip,xiu_cuo00);
                        // The same two-second adjustment as in initDatas.
                        int n=Integer.parseInt(usetime)-2;
                        if (n<0) n=1;

                        if (n<=60){
                            use_time.setText("用时："+n+" 秒");
                        }else {
                            use_time.setText("用时："+n/60+"分"+n%60+"秒");
                        }
                        // Colors the card's text with the same error ranges; this rebuilds
                        // stringBuilder from content.
                        showWords(content,uplist);

                        // The card has no parent, so it is measured and laid out at a fixed
                        // 1080x1920 size here before it can be drawn.
                        ShareImageUtils.layoutView(other, 1080, 1920);
                        other.getHeight();
                        // The image is rendered in the background; the popup opens only after
                        // rendering finishes.
                        new MyTask(other).execute();

                    } catch (Exception e) {

                    }
                    break;
            }

        }
    }


    /**
     * Keeps its own reference to the card. The string returned by viewSaveToImage goes to
     * initRecitePopupWindow on the main thread, anchored at re_result_recite.
     */
    class MyTask extends AsyncTask<String, String, String> {
        RelativeLayout other;

        public MyTask(RelativeLayout other) {
            this.other = other;
        }

        @Override
        protected String doInBackground(String... params) {
            return ShareImageUtils.viewSaveToImage(other,"beisu");
        }

        @Override
        protected void onPostExecute(String result) {
            LogU.Le("AIDIANDU_SHARE_IMGURL","Constants.AIDIANDU_SHARE_IMGURL="+result);
            initRecitePopupWindow(re_result_recite,4,result);
            super.onPostExecute(result);
        }
    }
}
