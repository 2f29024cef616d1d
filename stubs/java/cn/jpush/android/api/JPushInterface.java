// Stand-in for JPushInterface of the JPush SDK (cn.jpush.android), written from our callers.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Push registration kept on this device (SharedPreferences "jpush_standin"): the registration id, the alias
 * and the tags. init() registers once, with the REGISTRATION broadcast JPush sends; LocalPush delivers pushes.
 */
public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("jpush_standin", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        if (prefs(context).contains("rid")) return;
        // The registration id is made on the device from a random UUID, cut to 18 hex characters;
        // the JPush SDK gets it from its own servers after registering.
        String rid = UUID.randomUUID().toString().replace("-", "").substring(0, 18);
        prefs(context).edit().putString("rid", rid).apply();
        Intent i = new Intent(ACTION_REGISTRATION_ID).putExtra(EXTRA_REGISTRATION_ID, rid);
        context.sendBroadcast(i.setPackage(context.getPackageName()).addCategory(context.getPackageName()));
    }

    public static String getRegistrationID(Context context) {
        return prefs(context).getString("rid", "");
    }

    /**
     * Only the alias is stored; the sequence is ignored and no result is reported back, unlike the
     * JPush SDK, which delivers the outcome with this sequence to the app's JPush message
     * receiver.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString("alias", alias).apply();
    }

    public static void deleteAlias(Context context, int sequence) {
        prefs(context).edit().remove("alias").apply();
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        prefs(context).edit().putStringSet("tags", new HashSet<>(tags)).apply();
    }

    public static void cleanTags(Context context, int sequence) {
        prefs(context).edit().remove("tags").apply();
    }
}
