/*
 * Shows short toasts from a string resource or from text; every overload ends in show(Context,
 * CharSequence), which does nothing when the context is null or the text is empty.
 */
package com.youzan.mobile.biz.wsc.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.youzan.mobile.biz.R;

/**
 * Short toasts of the goods module.
 */
public class ToastUtils {

    public static void show(Context context, int resId) {
        if (context == null) {
            return;
        }
        // The resource is read through the given context, so an empty string resource also shows
        // nothing.
        show(context, context.getString(resId));
    }

    public static void show(Context context, CharSequence text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // Where the context has an application context, the toast is built on that rather than on
        // the context passed in.
        Toast.makeText(context.getApplicationContext() == null ? context : context.getApplicationContext(),
                text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Same as show: every toast here already uses LENGTH_SHORT.
     */
    public static void showShort(Context context, int resId) {
        show(context, resId);
    }

    public static void showShort(Context context, CharSequence text) {
        show(context, text);
    }

    /** The request could not be sent or failed. */
    public static void showRequestFailed(Context context) {
        show(context, R.string.request_failed);
    }

    /** The data could not be loaded. */
    public static void showDataFailed(Context context) {
        show(context, R.string.get_data_failed);
    }
}
