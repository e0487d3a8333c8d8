package com.dornevik.kdt.medium.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.dornevik.kdt.medium.R;

/**
 * Short toasts of the medium layer's share, picker and web screens. A missing context or an empty
 * text shows nothing.
 */
public class ToastUtil {

    public static void show(Context context, String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        if (context != null) {
            show(context, context.getString(resId));
        }
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    /** The picture to share could not be fetched or saved. */
    public static void showToast(Context context) {
        show(context, R.string.core_download_failed);
    }

    public static void showNetworkError(Context context) {
        show(context, R.string.please_check_network_state);
    }
}
