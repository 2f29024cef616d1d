// Stand-in for JCommonService of the JPush SDK (cn.jpush.android), written from our callers.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The push service the app declares (our PushService); the stand-in's pushes are local broadcasts, so it binds to nothing. */
public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
