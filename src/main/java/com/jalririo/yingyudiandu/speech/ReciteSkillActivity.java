/*
 * Shows a recite tip text that arrives in the "skill_content" intent extra, under the fixed title
 * "技巧". When the extra is present and non-empty, the card shows the text. Otherwise the card is
 * hidden and the empty view shows a placeholder message. The close icon runs MyApplication's
 * exit_recite, the toolbar arrow just finishes this screen, and the share icon opens the recite
 * share popup.
 */
package com.jalririo.yingyudiandu.speech;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.MyApplication;
import com.jalririo.yingyudiandu.base.ShareBaseActivity;
import com.jalririo.yingyudiandu.utils.StringUtils;

public class ReciteSkillActivity extends ShareBaseActivity{
    private TextView tv_home_title;
    private Toolbar toolbar;
    private TextView tv_empty_content;
    private View empty_view;
    private TextView skill_content;
    private String Scontent;
    private CardView cd_jiqiao;
    private RelativeLayout re_main_recite_skill;
    private ImageView tv_web_off;
    private ImageView iv_top_home_share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recite_skill);
        // The activity is registered in the recite group, so exit_recite, which the close icon
        // triggers, can act on this screen together with the others in that group.
        MyApplication.getInstance().addActivity_recite(this);
        initView();
        // initView must run first, because initDatas uses the card, text and empty views that it
        // looks up.
        initDatas();
    }

    private void Error(String message) {
        empty_view.setVisibility(View.VISIBLE);
        tv_empty_content.setText(message);
    }
    private void initDatas() {
        Scontent = getIntent().getStringExtra("skill_content");
        // Everything hangs on this check: with no usable text, cd_jiqiao is hidden and the empty
        // view carries the message instead.
        if (StringUtils.isNotEmptypro(Scontent)){
            empty_view.setVisibility(View.GONE);
            skill_content.setText(Scontent);
        }else {
            cd_jiqiao.setVisibility(View.GONE);
            Error("内容上传中，敬请期待~");
        }
    }

    private void initView() {
        tv_home_title = findViewById(R.id.tv_home_title);
        re_main_recite_skill = findViewById(R.id.re_main_recite_skill);
        tv_home_title.setText("技巧");
        tv_web_off = findViewById(R.id.tv_web_off);
        iv_top_home_share = findViewById(R.id.iv_top_home_share);
        tv_web_off.setVisibility(View.VISIBLE);
        iv_top_home_share.setVisibility(View.VISIBLE);
        tv_web_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().exit_recite();
            }
        });
        iv_top_home_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 调用popwindow
                initRecitePopupWindow(ReciteSkillActivity.this.re_main_recite_skill, 1, "https://api.learning-app.example/api/site/jump/id/13", "倍速学堂", "同步课本点读，英语口语跟读评测，还有超多学习工具等着你~", "https://cdn.learning-app.example/icon.png");
            }
        });
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike the close icon, the toolbar arrow only finishes this activity and leaves
                // the rest of the recite group open.
                ReciteSkillActivity.this.finish();
            }
        });
        skill_content = findViewById(R.id.skill_content);
        empty_view = findViewById(R.id.empty_view);
        tv_empty_content = findViewById(R.id.tv_empty_content);
        cd_jiqiao = findViewById(R.id.cd_jiqiao);
    }
}
