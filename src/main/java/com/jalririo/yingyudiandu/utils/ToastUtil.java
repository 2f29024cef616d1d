package com.jalririo.yingyudiandu.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Short toasts, at the default place or in the middle of the screen.
 */
public class ToastUtil {

    public static void showShort(Context context, String msg) {
        if (context == null) return;
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void show_center(Context context, String msg) {
        if (context == null) return;
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
