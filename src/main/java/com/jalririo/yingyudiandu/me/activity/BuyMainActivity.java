/*
 * Shows the purchased-items screen with two tabs that share one content container: a
 * CourseFragmengt list and a PingceFragmengt. onCreate sets up the views and toolbar, looks up any
 * fragments the FragmentManager already holds under the tags "tab01" and "tab02", then selects tab
 * 0. Each tab click toggles the indicator views and calls setTabSelection. That method greys both
 * labels, hides every existing fragment, then shows or lazily adds the chosen one in a single
 * transaction. The screen title comes from the "title" extra when the intent carries extras.
 */
package com.jalririo.yingyudiandu.me.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.umeng.analytics.MobclickAgent;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.BaseActivity;

/**
 * 我的——已购
 *
 */
public class BuyMainActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mTabBtnWeixin;
    private LinearLayout mTabBtnFrd;
    private TextView mIndex;
    private TextView mTi;

    private View tab_home_index_view;
    private View tab_home_ti_view;

    /**
     * These stay null until the tab is first shown or a fragment with the matching tag is found in
     * onCreate. setTabSelection and hideFragments test them for null to choose between adding and
     * showing.
     */
    private CourseFragmengt mTab01;
    private PingceFragmengt mTab02;
    private FragmentManager fragmentManager;
    private Toolbar toolbar;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_main);
        initViews();
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");//设置主标题不显示
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        fragmentManager = getFragmentManager();
        // After the activity is recreated, the FragmentManager can already hold fragments under
        // these tags. Reusing them stops setTabSelection from adding a second copy on top of the
        // restored one.
        mTab01 = (CourseFragmengt) fragmentManager.findFragmentByTag("tab01");
        mTab02 = (PingceFragmengt) fragmentManager.findFragmentByTag("tab02");
        // This must run after initViews and after fragmentManager is set, because it recolours
        // mIndex and mTi and opens a transaction.
        setTabSelection(0);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 初始化组件
     */
    private void initViews() {
        mTabBtnWeixin = (LinearLayout) findViewById(R.id.id_tab_bottom_weixin);
        mTabBtnFrd = (LinearLayout) findViewById(R.id.id_tab_bottom_friend);

        mIndex = (TextView) findViewById(R.id.tv_tab_home_index);
        mTi = (TextView) findViewById(R.id.tv_tab_home_ti);

        tab_home_index_view = findViewById(R.id.tab_home_index_view);
        tab_home_ti_view = findViewById(R.id.tab_home_ti_view);

        mTabBtnWeixin.setOnClickListener(this);
        mTabBtnFrd.setOnClickListener(this);
        title = (TextView) findViewById(R.id.tv_home_title);
        Bundle bundle = getIntent().getExtras();
        // Any extras bundle takes this branch, even one without "title", so the default text is
        // used only when the intent has no extras at all.
        if (bundle != null) {
            title.setText(bundle.getString("title"));
        } else {
            title.setText("我的已购");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_tab_bottom_weixin:
                // INVISIBLE rather than GONE keeps each indicator's space in the layout, so the
                // tab bar does not shift when switching.
                tab_home_ti_view.setVisibility(View.INVISIBLE);
                tab_home_index_view.setVisibility(View.VISIBLE);
                setTabSelection(0);
                break;
            case R.id.id_tab_bottom_friend:
                tab_home_ti_view.setVisibility(View.VISIBLE);
                tab_home_index_view.setVisibility(View.INVISIBLE);
                setTabSelection(1);
                break;

            default:
                break;
        }

    }

    /**
     * For example, a first switch to index 1 finds mTab02 null, creates it and adds it with tag
     * "tab02", while mTab01 is hidden. Switching back to 0 hides mTab02 and shows the existing
     * mTab01. Any index other than 0 or 1 leaves both labels grey and every fragment hidden.
     */
    private void setTabSelection(int index) {
        resetBtn();
        // 开启一个Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragments(transaction);
        switch (index) {
            case 0:
                mIndex.setTextColor(getResources().getColor(R.color.main_cheng));

                if (mTab01 == null) {
                    // 如果Fragment为空，则创建一个并添加到界面上
                    mTab01 = new CourseFragmengt();
                    transaction.add(R.id.id_content, mTab01, "tab01");
                } else {
                    // 如果Fragment不为空，则直接将它显示出来
                    transaction.show(mTab01);
                }
                break;
            case 1:
                mTi.setTextColor(getResources().getColor(R.color.main_cheng));

                if (mTab02 == null) {
                    // 如果Fragment为空，则创建一个并添加到界面上
                    mTab02 = new PingceFragmengt();
                    transaction.add(R.id.id_content, mTab02, "tab02");
                } else {
                    // 如果Fragment不为空，则直接将它显示出来
                    transaction.show(mTab02);
                }
                break;

            default:
                break;
        }
        // Unlike commit, this does not throw if the activity state has already been saved; the tab
        // change may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Only fragments that have been created or restored can be hidden; a null tab has nothing
        // in the container yet.
        if (mTab01 != null) {
            transaction.hide(mTab01);
        }
        if (mTab02 != null) {
            transaction.hide(mTab02);
        }
    }

    private void resetBtn() {
        // Both labels return to the default colour, so only the label chosen in setTabSelection
        // ends up highlighted.
        mIndex.setTextColor(getResources().getColor(R.color.text_333333));
        mTi.setTextColor(getResources().getColor(R.color.text_333333));

    }

}
