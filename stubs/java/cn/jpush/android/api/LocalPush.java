// Part of the JPush stand-in (cn.jpush.android): what the push service would deliver to this device.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashSet;

/**
 * Delivers a push as the broadcast JPush sends to the app's receiver: action is one of JPushInterface.ACTION_*,
 * extras use JPushInterface.EXTRA_* (EXTRA_EXTRA is a JSON text). target: null for every device, or an alias or
 * tag; a device not so registered gets nothing (returns false).
 */
public final class LocalPush {
    private LocalPush() {
    }

    public static boolean push(Context context, String target, String action, Bundle extras) {
        if (target != null && !target.equals(JPushInterface.prefs(context).getString("alias", null))
                && !JPushInterface.prefs(context).getStringSet("tags", new HashSet<>()).contains(target)) {
            return false;
        }
        Intent i = new Intent(action).setPackage(context.getPackageName()).addCategory(context.getPackageName());
        context.sendBroadcast(i.putExtras(extras));
        return true;
    }
}
