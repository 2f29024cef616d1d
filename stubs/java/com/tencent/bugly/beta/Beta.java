// Stand-in for Beta, the upgrade part of the Tencent Bugly SDK (com.tencent.bugly.beta), written from our callers.
package com.tencent.bugly.beta;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.bugly.beta.download.DownloadListener;
import com.tencent.bugly.beta.download.DownloadTask;
import com.tencent.bugly.beta.upgrade.UpgradeListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The upgrade service can't be had: checkUpgrade asks the backend stand-in, GET BASE + "api/app_upgrade"
 * (BASE = system property app.server, default http://127.0.0.1:8090/), answering
 * {"code":2000,"data":{"versionCode":int,"versionName","title","newFeature","apkUrl","fileSize":long}}
 * (apkUrl absolute or relative to BASE). Only a versionCode above the installed one is kept
 * (getUpgradeInfo) and given to upgradeListener. startDownload fetches apkUrl, reporting to the
 * registered DownloadListener; called again it pauses, resumes (Range request) or, when complete,
 * installs through the PackageInstaller. Listener calls come on the main looper.
 */
public class Beta {
    public static UpgradeListener upgradeListener;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Context context;
    private static UpgradeInfo upgradeInfo;
    private static DownloadTask task = new DownloadTask();
    private static DownloadListener downloadListener;
    private static volatile int generation;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    private static Context context() {
        if (context == null) {
            try {
                context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Bugly.init was not called", e);
            }
        }
        return context;
    }

    private static String base() {
        String b = System.getProperty("app.server", "http://127.0.0.1:8090/");
        return b.endsWith("/") ? b : b + "/";
    }

    public static void checkUpgrade() {
        checkUpgrade(true, false);
    }

    public static void checkUpgrade(final boolean isManual, final boolean isSilence) {
        final Context c = context();
        new Thread(() -> {
            try {
                HttpURLConnection con = (HttpURLConnection) new URL(base() + "api/app_upgrade").openConnection();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = con.getInputStream()) {
                    copy(in, body);
                }
                JSONObject json = new JSONObject(body.toString("UTF-8"));
                if (json.optInt("code") != 2000) return;
                final UpgradeInfo info = new UpgradeInfo(json.getJSONObject("data"));
                if (info.versionCode <= c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode) return;
                MAIN.post(() -> {
                    if (upgradeInfo == null || upgradeInfo.versionCode != info.versionCode) task = new DownloadTask();
                    upgradeInfo = info;
                    // With no upgradeListener set, this stub shows nothing and the found version
                    // is only kept for getUpgradeInfo, whereas Bugly then shows its own built-in
                    // upgrade dialog.
                    if (upgradeListener != null) upgradeListener.onUpgrade(0, info, isManual, isSilence);
                });
            } catch (Exception e) {
                Log.w("Beta", "upgrade check failed: " + e);
            }
        }).start();
    }

    /** The newer version last found, or null. */
    public static UpgradeInfo getUpgradeInfo() {
        return upgradeInfo;
    }

    public static DownloadTask getStrategyTask() {
        return task;
    }

    public static void registerDownloadListener(DownloadListener listener) {
        downloadListener = listener;
    }

    public static void unregisterDownloadListener() {
        downloadListener = null;
    }

    /** Starts, pauses or resumes the download, or installs the finished one. */
    public static DownloadTask startDownload() {
        final UpgradeInfo info = upgradeInfo;
        final DownloadTask t = task;
        if (info == null) return t;
        if (t.status == DownloadTask.DOWNLOADING) {
            generation++;
            t.status = DownloadTask.PAUSED;
        } else if (t.status == DownloadTask.COMPLETE) {
            install(t.file);
        } else {
            t.status = DownloadTask.DOWNLOADING;
            t.file = new File(context().getCacheDir(), "upgrade-" + info.versionCode + ".apk");
            final int gen = ++generation;
            new Thread(() -> download(t, info, gen)).start();
        }
        return t;
    }

    public static void cancelDownload() {
        generation++;
        if (task.file != null) task.file.delete();
        task.savedLength = 0;
        task.status = DownloadTask.DELETED;
    }

    private static void download(final DownloadTask t, UpgradeInfo info, final int gen) {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(new URL(base()), info.apkUrl).openConnection();
            if (t.savedLength > 0) con.setRequestProperty("Range", "bytes=" + t.savedLength + "-");
            int code = con.getResponseCode();
            if (code >= 400) throw new IOException("HTTP " + code);
            boolean append = code == 206;
            if (!append) t.savedLength = 0;
            if (info.fileSize <= 0) info.fileSize = t.savedLength + con.getContentLengthLong();
            try (InputStream in = con.getInputStream(); OutputStream out = new FileOutputStream(t.file, append)) {
                byte[] buf = new byte[32 * 1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    if (gen != generation) return;
                    out.write(buf, 0, n);
                    t.savedLength += n;
                    MAIN.post(() -> {
                        if (gen == generation && downloadListener != null) downloadListener.onReceive(t);
                    });
                }
            }
            MAIN.post(() -> {
                if (gen != generation) return;
                t.status = DownloadTask.COMPLETE;
                if (downloadListener != null) downloadListener.onCompleted(t);
            });
        } catch (final IOException e) {
            MAIN.post(() -> {
                if (gen != generation) return;
                t.status = DownloadTask.FAILED;
                if (downloadListener != null) downloadListener.onFailed(t, -1, e.toString());
            });
        }
    }

    /** Hands the APK to the system installer, which asks the user to confirm. */
    private static void install(final File apk) {
        final Context c = context();
        new Thread(() -> {
            try {
                PackageInstaller pi = c.getPackageManager().getPackageInstaller();
                int id = pi.createSession(new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
                try (PackageInstaller.Session s = pi.openSession(id)) {
                    try (OutputStream out = s.openWrite("upgrade.apk", 0, apk.length()); InputStream in = new FileInputStream(apk)) {
                        copy(in, out);
                    }
                    String action = c.getPackageName() + ".UPGRADE_INSTALL";
                    c.registerReceiver(new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context cx, Intent result) {
                            Intent confirm = result.getParcelableExtra(Intent.EXTRA_INTENT);
                            if (confirm != null) cx.startActivity(confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    }, new IntentFilter(action));
                    int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
                    s.commit(PendingIntent.getBroadcast(c, id, new Intent(action).setPackage(c.getPackageName()), flags).getIntentSender());
                }
            } catch (IOException | RuntimeException e) {
                Log.w("Beta", "install failed: " + e);
            }
        }).start();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[32 * 1024];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
    }
}
