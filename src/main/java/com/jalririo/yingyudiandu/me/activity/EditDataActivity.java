/*
 * Lets the signed-in user change their avatar, nickname and grade, one field per request. Each
 * change goes through editUserInfo, which posts the stored uid and key plus one named field. On a
 * success code, the returned user data is saved to SharepUtils and showUser redraws the screen
 * from those saved values, so the screen never reads the response directly. The avatar path adds
 * steps before that: Matisse picks one image, onActivityResult hands its Uri to uploadAvatar, and
 * the file goes to OSS. Only after the upload succeeds is the object path sent as the "avatar"
 * field.
 */
package com.jalririo.yingyudiandu.me.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.base.BaseActivity;
import com.jalririo.yingyudiandu.bean.UserInfoBean;
import com.jalririo.yingyudiandu.utils.HttpUtils;
import com.jalririo.yingyudiandu.utils.MyGlideEngine;
import com.jalririo.yingyudiandu.utils.OssUtils;
import com.jalririo.yingyudiandu.utils.ToastUtil;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.utils.okhttp.OkHttpUtils;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 编辑资料：头像（相册选图上传 OSS）、昵称、年级。每项改完即提交，服务器返回新的用户信息。
 * 返回 resultCode 3，"我的"页头重新加载。
 */
public class EditDataActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Matched in onActivityResult so the Matisse picker's result is told apart from any other
     * activity result.
     */
    private static final int REQUEST_AVATAR = 1;
    private ImageView iv_edit_avatar;
    private TextView tv_edit_name, tv_edit_grade;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_data);
        // Set before anything else so the caller receives 3 however the screen closes: by the
        // toolbar arrow, the back key, or with no edit made at all.
        setResult(3);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_home_title)).setText("编辑资料");
        iv_edit_avatar = (ImageView) findViewById(R.id.iv_edit_avatar);
        tv_edit_name = (TextView) findViewById(R.id.tv_edit_name);
        tv_edit_grade = (TextView) findViewById(R.id.tv_edit_grade);
        findViewById(R.id.re_edit_avatar).setOnClickListener(this);
        findViewById(R.id.re_edit_name).setOnClickListener(this);
        findViewById(R.id.re_edit_grade).setOnClickListener(this);
        // Fills the views from stored preferences, not from a network call, so the first view
        // shows whatever was last saved.
        showUser();
    }

    /**
     * Reads all three values from SharepUtils, which editUserInfo writes before calling this, so
     * stored prefs are the single source for what is shown. Glide shows the default header
     * drawable while loading and if loading fails.
     */
    private void showUser() {
        tv_edit_name.setText(SharepUtils.getUserUSER_NAME(this));
        tv_edit_grade.setText(SharepUtils.getGradeName(this));
        Glide.with(this).load(SharepUtils.getAvatar(this))
                .apply(new RequestOptions().placeholder(R.drawable.iv_me_header).error(R.drawable.iv_me_header))
                .into(iv_edit_avatar);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_edit_avatar:
                // Limited to one JPEG or PNG; the chosen Uri comes back through onActivityResult
                // under REQUEST_AVATAR.
                Matisse.from(this)
                        .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                        .countable(true)
                        .maxSelectable(1)
                        .theme(R.style.Matisse_Zhihu)
                        .imageEngine(new MyGlideEngine())
                        .forResult(REQUEST_AVATAR);
                break;
            case R.id.re_edit_name:
                // Final so the positive-button listener can read its text; prefilled with the
                // current nickname.
                final EditText editText = new EditText(this);
                editText.setText(SharepUtils.getUserUSER_NAME(this));
                new AlertDialog.Builder(this).setTitle("修改昵称").setView(editText)
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Whitespace is trimmed first, so a name of only spaces counts as
                                // empty and no request is sent, though the dialog still closes.
                                String name = editText.getText().toString().trim();
                                if (TextUtils.isEmpty(name)) {
                                    ToastUtil.showShort(EditDataActivity.this, "昵称不能为空");
                                } else {
                                    editUserInfo("name", name);
                                }
                            }
                        }).show();
                break;
            case R.id.re_edit_grade:
                new AlertDialog.Builder(this).setTitle("选择年级")
                        .setItems(R.array.me_grades, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The list position is zero-based and the sent value is not:
                                // picking the first entry sends grade_id "1", the third sends "3".
                                // The order of R.array.me_grades therefore has to match the
                                // server's grade ids.
                                editUserInfo("grade_id", (which + 1) + "");
                            }
                        }).show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns a code other than RESULT_OK and is ignored, leaving the
        // avatar unchanged.
        if (requestCode == REQUEST_AVATAR && resultCode == RESULT_OK) {
            List<Uri> uris = Matisse.obtainResult(data);
            if (uris != null && !uris.isEmpty()) {
                // With maxSelectable(1) there is at most one Uri; the null and empty checks cover
                // a result that carries no selection.
                uploadAvatar(uris.get(0));
            }
        }
    }

    /**
     * 图片先传到 OSS，再把对象路径交给服务器作为新头像。
     */
    private void uploadAvatar(Uri uri) {
        // Combines the user id and the current time in milliseconds, e.g. user 42 at time 1234
        // gives storage/avatar/android_42_1234.png, so repeated uploads use new keys. The suffix
        // is .png even when a JPEG was picked.
        final String objectKey = "storage/avatar/android_" + SharepUtils.getUserUSER_ID(this) + "_" + System.currentTimeMillis() + ".png";
        PutObjectRequest request = new PutObjectRequest("xuetangdata", objectKey, uri);
        // Both outcomes go through runOnUiThread before showing a toast or starting the next
        // request, keeping that work on the main thread.
        OssUtils.initOss(this).asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The server receives the object key with a leading slash, e.g.
                        // /storage/avatar/android_42_1234.png, not a full address.
                        editUserInfo("avatar", "/" + objectKey);
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShort(EditDataActivity.this, "头像上传失败,请稍后再试");
                    }
                });
            }
        });
    }

    /**
     * Builds the form from the stored uid and key plus the single field being changed (name,
     * grade_id or avatar) and posts it to USER_EDITINFO.
     */
    private void editUserInfo(String name, String value) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", SharepUtils.getUserUSER_ID(this));
        params.put("key", SharepUtils.getUserUSER_KEY(this));
        params.put(name, value);
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        headers.put("APP-Secret", "APP-Secret");
        OkHttpUtils.post().url(NetConfig.USER_EDITINFO).params(params).headers(headers).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showShort(EditDataActivity.this, "网络连接失败,请稍后再试");
            }

            @Override
            public void onResponse(String response, int id) {
                // Stays null if Gson throws, which sends the response to the network-failure toast
                // below.
                UserInfoBean bean = null;
                try {
                    bean = new Gson().fromJson(response, UserInfoBean.class);
                } catch (JsonParseException e) {
                    // An unreadable body is handled like a failed code below.
                }
                // Saving has to come before showUser, because showUser reads only from
                // SharepUtils; in the other order the old values would be redrawn.
                if (bean != null && bean.getCode() == 2000) {
                    SharepUtils.saveUserInfonew(EditDataActivity.this, bean.getData());
                    showUser();
                    ToastUtil.showShort(EditDataActivity.this, "修改成功");
                } else if (bean != null && bean.getCode() == 2099) {
                    // Code 2099 hands off to HttpUtils.AgainLogin with no toast and leaves the
                    // stored user data untouched.
                    HttpUtils.AgainLogin();
                } else {
                    // Any other code shows the server's own message; only an unparsed body falls
                    // back to the network text.
                    ToastUtil.showShort(EditDataActivity.this, bean == null ? "网络连接失败,请稍后再试" : bean.getMsg());
                }
            }
        });
    }
}
