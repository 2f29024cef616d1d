/*
 * Shows the settings screen: the signed-in user's name, the current cache size, and rows that open
 * the phone-change and password-change screens, clear caches, or sign out. initview binds the
 * views and fills in the cache size. initdata and onRestart fill in the name from SharepUtils, and
 * listener sends every click to one MyListener. Sign-out and cache clearing both reset stored
 * home-screen data and call clearWebViewCache, which removes web storage, cookies, web databases
 * and two cache folders through the recursive deleteFile. Sign-out also sets result code 2 for the
 * caller before finishing.
 */
package com.jalririo.yingyudiandu.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebStorage;
import com.umeng.analytics.MobclickAgent;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.BaseActivity;
import com.jalririo.yingyudiandu.home.bean.HomeBaseBean;
import com.jalririo.yingyudiandu.login.RegisterActivityNew;
import com.jalririo.yingyudiandu.utils.ACache;
import com.jalririo.yingyudiandu.utils.DataCleanManager;
import com.jalririo.yingyudiandu.utils.constant.CacheConfig;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.io.File;
import java.util.ArrayList;

public class SettingActivity extends BaseActivity {

    /**
     * Appended to the app's internal files path to form one of the two web cache folders that
     * clearWebViewCache deletes.
     */
    private static final String APP_CACAHE_DIRNAME = "/webcache";
    private ImageView iv_back;
    private TextView tv_home_title;
    private RelativeLayout re_me_setting_updatephone;
    private RelativeLayout re_me_setting_psw;
    private Button bt_quit;
    private TextView tv_me_setting_name;
    private RelativeLayout re_me_setting_huancun;
    private TextView tv_huancun;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Order matters: initdata and listener use fields that initview assigns, so calling either
        // of them first would throw a NullPointerException.
        initview();
        initdata();
        listener();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the name each time the screen comes back to the front, since the stored value
        // may have changed while another screen was on top.
        String userName = SharepUtils.getUserName(this);
        tv_me_setting_name.setText(userName);
    }

    private void initdata() {
        String userName = SharepUtils.getUserName(this);
        tv_me_setting_name.setText(userName);
    }

    private void listener() {
        MyListener listener = new MyListener();
        re_me_setting_updatephone.setOnClickListener(listener);
        iv_back.setOnClickListener(listener);
        re_me_setting_psw.setOnClickListener(listener);
        bt_quit.setOnClickListener(listener);
        re_me_setting_huancun.setOnClickListener(listener);
    }

    private void initview() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_home_title = (TextView) findViewById(R.id.tv_home_title);
        tv_home_title.setText("设置");
        tv_me_setting_name = (TextView) findViewById(R.id.tv_me_setting_name);
        re_me_setting_updatephone = (RelativeLayout) findViewById(R.id.re_me_setting_updatephone);
        re_me_setting_psw = (RelativeLayout) findViewById(R.id.re_me_setting_psw);
        bt_quit = (Button) findViewById(R.id.bt_quit);

        tv_huancun = (TextView) findViewById(R.id.tv_huancun);
        re_me_setting_huancun = (RelativeLayout) findViewById(R.id.re_me_setting_huancun);
        try {
            // Measuring the size can throw; the catch only prints the trace, so the label keeps
            // its layout text.
            String totalCacheSize = DataCleanManager.getTotalCacheSize(this);
            tv_huancun.setText(totalCacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class MyListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.re_me_setting_updatephone:
                    // This row and the password row open the same screen and differ only in the
                    // "from" extra they pass.
                    Intent intent = new Intent(SettingActivity.this, RegisterActivityNew.class);
                    intent.putExtra("from", "updatephone");
                    startActivity(intent);
                    break;
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.re_me_setting_psw:
                    Intent intent1 = new Intent(SettingActivity.this, RegisterActivityNew.class);
                    intent1.putExtra("from", "updatepassword");
                    startActivity(intent1);
                    break;
                case R.id.bt_quit://退出当前账号，回到未登录状态
                    // Result code 2 lets the screen that started this one for a result see the
                    // sign-out; it is set before finish so that it is delivered.
                    setResult(2);
                    //保存用户的手机号和密码
                    String userphone = SharepUtils.getUserphone(SettingActivity.this);
                    String user_psw = SharepUtils.getUser_psw(SettingActivity.this);
                    //清除首页筛选结果
                    SharepUtils.deleleShDataList(SettingActivity.this, "HomeMoreSelectlist");
                    try {
                        // Both cache calls share one try, so if clearWebViewCache throws,
                        // clearAllCache is skipped, but the sign-out steps after the catch still
                        // run.
                        clearWebViewCache();//清除缓存
                        DataCleanManager.clearAllCache(SettingActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The phone and password read above are written back after clearUserInfo, so
                    // they survive these clearing calls while the name and other user data are
                    // reset.
                    SharepUtils.deleLogin(SettingActivity.this);
                    DataCleanManager.cleanSharedPreference(SettingActivity.this);
                    //清除推送绑定的别名和标签
                    cleanAliasandTag(4, false);
                    cleanAliasandTag(3, true);
                    SharepUtils.setUserUSER_NAME(SettingActivity.this, "");
                    SharepUtils.clearUserInfo(SettingActivity.this);
                    SharepUtils.setUserphone(SettingActivity.this, userphone);
                    SharepUtils.setUser_psw(SettingActivity.this, user_psw);
                    SharepUtils.setString_info(SettingActivity.this, "0", CacheConfig.HOME_M4_REFRESH);
                    MobclickAgent.onProfileSignOff();//友盟第三方统计
                    // Saving an empty list replaces the stored home category list.
                    ArrayList<HomeBaseBean.DataBean> homeBeanList2 = new ArrayList<>();
                    SharepUtils.saveHomeTypeList(SettingActivity.this, homeBeanList2);
                    SharepUtils.setString_info(SettingActivity.this, "1", CacheConfig.HOME_YINSI_YINDAO);
                    // finish only schedules the close; the two writes after it still run before
                    // onClick returns.
                    SettingActivity.this.finish();
                    SharepUtils.setString_info(SettingActivity.this, "1", CacheConfig.HOME_BOOK_REFRESH);
                    SharepUtils.setUserIsVip(SettingActivity.this, "1");

                    break;
                case R.id.re_me_setting_huancun:
                    ArrayList<HomeBaseBean.DataBean> homeBeanList = new ArrayList<>();
                    SharepUtils.saveHomeTypeList(SettingActivity.this, homeBeanList);
                    // Unlike sign-out, this branch also empties the saved phone and password below
                    // instead of restoring them.
                    ACache.get(SettingActivity.this).clear();
                    DataCleanManager.clearAllCache(SettingActivity.this);
                    SharepUtils.deleleShDataList(SettingActivity.this, "HomeMoreSelectlist");
                    try {
                        clearWebViewCache();//清除缓存
                        // The size is measured again after clearing so that the label shows what
                        // remains.
                        String totalCacheSize = DataCleanManager.getTotalCacheSize(SettingActivity.this);
                        tv_huancun.setText(totalCacheSize);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //清除保存的手机号和密码
                    SharepUtils.setUserphone(SettingActivity.this, "");
                    SharepUtils.setUser_psw(SettingActivity.this, "");
                    SharepUtils.setString_info(SettingActivity.this, "1", CacheConfig.HOME_YINSI_YINDAO);
                    break;
            }
        }
    }

    public void clearWebViewCache() {
        //清理Webview缓存数据库
        try {
            // An exception here skips the remaining database deletions, but the folder deletion
            // below still runs because it sits outside this try.
            WebStorage.getInstance().deleteAllData();
            CookieManager.getInstance().removeAllCookies(null);
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        //WebView 缓存文件
        File appCacheDir = new File(getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME);
        File webviewCacheDir = new File(getCacheDir().getAbsolutePath() + "/webviewCache");
        //删除webview 缓存目录
        if (webviewCacheDir.exists()) {
            // Each folder is checked before the call; deleteFile checks existence again itself.
            deleteFile(webviewCacheDir);
        }
        //删除webview 缓存 缓存目录
        if (appCacheDir.exists()) {
            deleteFile(appCacheDir);
        }
    }

    /**
     * 递归删除 文件/文件夹
     *
     * @param file
     */
    public void deleteFile(File file) {
        // Deletes depth first, children before their directory, because File.delete does not
        // remove a non-empty directory. For example, webviewCache/a/b.txt removes b.txt, then a,
        // then webviewCache. A failed delete returns false, and the code ignores it.
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            file.delete();
        }
    }
}
