package com.dornevik.kdt.core.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.dornevik.kdt.core.R;

/**
 * Toasts for screens that hold a context: short by default, long on request.
 * Empty texts and a missing context show nothing.
 */
public class ToastUtil2 {

    public static void show(Context context, int resId) {
        if (context == null) {
            return;
        }
        show(context, context.getString(resId));
    }

    public static void show(Context context, String text) {
        showText(context, text);
    }

    public static void showLong(Context context, int resId) {
        if (context == null) {
            return;
        }
        makeAndShow(context, context.getString(resId), Toast.LENGTH_LONG);
    }

    public static void showText(Context context, String text) {
        makeAndShow(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String text) {
        showText(context, text);
    }

    public static void showToastById(Context context, int resId) {
        show(context, resId);
    }

    /**
     * Shown when saving a picture or file to the device failed.
     */
    public static void showDownloadFailed(Context context) {
        if (context == null) {
            return;
        }
        show(context, context.getString(R.string.core_download_failed));
    }

    private static void makeAndShow(Context context, String text, int duration) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), text, duration).show();
    }
}
