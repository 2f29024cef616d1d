/*
 * Builds an OSS client whose credentials come from a provider that calls the app server
 * synchronously. The provider sends the stored uid and key, parses the reply into OssClientBean
 * with Gson, and wraps the returned access key, secret, token and expiration in an
 * OSSFederationToken. The SDK calls getFederationToken itself whenever it needs credentials, so
 * the network call runs on whatever thread the SDK uses for that request.
 */
package com.jalririo.yingyudiandu.utils;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.google.gson.Gson;
import com.jalririo.yingyudiandu.bean.OssClientBean;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;
import com.jalririo.yingyudiandu.utils.share.SharepUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OSS client for uploads (recordings, avatars). The storage lives on the app's server
 * (NetConfig.BASE_URL, bucket as the first path part); the temporary key comes from the server's
 * OSS answer (OssClientBean) for the logged-in user and is fetched again when it runs out.
 */
public class OssUtils {

    /**
     * Built from BASE_URL when the class loads.
     */
    private static final String OSS_STS = NetConfig.BASE_URL + "api/oss_sts";

    public static OSS initOss(Context context) {
        // Using the application context lets the provider keep reading preferences after the
        // calling screen has closed.
        final Context app = context.getApplicationContext();
        OSSFederationCredentialProvider provider = new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() throws ClientException {
                // uid and key are read on every token request, so a later login is picked up
                // without building a new client.
                HttpUrl url = HttpUrl.parse(OSS_STS).newBuilder()
                        .addQueryParameter("uid", SharepUtils.getUserUSER_ID(app))
                        .addQueryParameter("key", SharepUtils.getUserUSER_KEY(app))
                        .build();
                Request request = new Request.Builder().url(url)
                        .header("APP-Key", "APP-Secret")
                        .header("APP-Secret", "APP-Secret")
                        .build();
                // try-with-resources closes the response on every path, including when a
                // ClientException is thrown.
                try (Response response = new OkHttpClient().newCall(request).execute()) {
                    OssClientBean bean = new Gson().fromJson(response.body().string(), OssClientBean.class);
                    // A null parse result, a code other than 2000 or missing data all end as a
                    // ClientException, which the SDK reports as a failed request.
                    if (bean == null || bean.getCode() != 2000 || bean.getData() == null) {
                        throw new ClientException(bean == null ? "empty answer" : bean.getMsg());
                    }
                    OssClientBean.DataBean.CredentialsBean c = bean.getData().getCredentials();
                    return new OSSFederationToken(c.getAccessKeyId(), c.getAccessKeySecret(),
                            c.getSecurityToken(), c.getExpiration());
                } catch (IOException e) {
                    // Network errors are wrapped so that only ClientException leaves the method,
                    // as its signature requires.
                    throw new ClientException(e);
                }
            }
        };
        ClientConfiguration conf = new ClientConfiguration();
        // Path style puts the bucket in the URL path instead of the host name.
        conf.setPathStyleAccessEnable(true);
        conf.setHttpDnsEnable(false);
        // Each failed request is retried at most once.
        conf.setMaxErrorRetry(1);
        // The OSS endpoint is the app's own server address from NetConfig.
        return new OSSClient(app, NetConfig.BASE_URL, provider, conf);
    }
}
