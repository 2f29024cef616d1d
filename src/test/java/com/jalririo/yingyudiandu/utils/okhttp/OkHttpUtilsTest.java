package com.jalririo.yingyudiandu.utils.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalririo.yingyudiandu.server.StubServer;
import com.jalririo.yingyudiandu.testsupport.ServerTestSupport;
import com.jalririo.yingyudiandu.utils.okhttp.callback.StringCallback;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

@RunWith(RobolectricTestRunner.class)
public class OkHttpUtilsTest {

    @BeforeClass
    public static void server() {
        // The echoed msg joins the uid parameter and the first APP-Key header with a slash, so a
        // request without that header gives "uid/null".
        ServerTestSupport.ensureStarted().route("FOUNDATION_ECHO", r -> StubServer.obj("code", 2000,
                "method", r.method, "msg", r.p("uid") + "/" + r.ex.getRequestHeaders().getFirst("APP-Key")));
    }

    /** Runs the main looper until the callback has answered. */
    private static Object[] await(Object[] result) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 s; if no answer comes, result[0] stays null and the
        // test's assertions fail on it.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }

    /**
     * Slot 0 gets the body, or "error " plus the exception; slot 1 gets whether the callback ran
     * on the main looper.
     */
    private static StringCallback into(final Object[] result) {
        return new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Slot 1 is written before slot 0, because await stops as soon as slot 0 is set.
                result[1] = Looper.myLooper() == Looper.getMainLooper();
                result[0] = "error " + e;
            }

            @Override
            public void onResponse(String response, int id) {
                result[1] = Looper.myLooper() == Looper.getMainLooper();
                result[0] = response;
            }
        };
    }

    @Test
    public void literalUrlOfAnotherHost_isAnsweredByTheServer_onTheMainThread() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("uid", "10001");
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-Key", "APP-Secret");
        Object[] result = new Object[2];
        OkHttpUtils.get().url("https://www.app.example/api/foundation_echo").params(params).headers(headers)
                .build().execute(into(result));
        await(result);
        assertEquals(Boolean.TRUE, result[1]);
        // With uid 10001 and header APP-Key "APP-Secret" the expected msg is "10001/APP-Secret".
        assertTrue(String.valueOf(result[0]), String.valueOf(result[0]).contains("\"msg\":\"10001/APP-Secret\""));
    }

    @Test
    public void postForm_sendsItsParamsInTheBody() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("uid", "20002");
        Object[] result = new Object[2];
        OkHttpUtils.post().url(com.jalririo.yingyudiandu.utils.constant.NetConfig.BASE_URL + "api/foundation_echo")
                .params(params).build().execute(into(result));
        await(result);
        // No headers are set here, so the header part is null and msg becomes "20002/null"; the
        // body must also report POST.
        assertTrue(String.valueOf(result[0]), String.valueOf(result[0]).contains("\"method\":\"POST\"")
                && String.valueOf(result[0]).contains("20002/null"));
    }
}
