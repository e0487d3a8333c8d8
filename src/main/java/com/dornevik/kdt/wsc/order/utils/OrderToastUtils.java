/*
 * Shows centered toasts through AlertToastKt, either fixed failure messages with a failure icon or
 * caller text or string resources without an icon; the String form of showLong instead goes
 * through the platform Toast with a long duration. Every method returns silently when the context
 * is null, so callers may pass a context that is already gone.
 */
package com.dornevik.kdt.wsc.order.utils;

import android.content.Context;
import android.widget.Toast;

import com.dornevik.kdt.wsc.order.R;
import com.youzan.wantui.widget.AlertToastKt;
import com.youzan.wantui.widget.Position;
import com.youzan.wantui.widget.ToastStyle;

public class OrderToastUtils {

    public static void getDataFail(Context context) {
        if (context == null) {
            return;
        }

        // Both fixed-message helpers use the same failure drawable and differ only in their text.
        AlertToastKt.showMessage(context, "获取数据失败", R.drawable.wsc_order_icon_toast_failure,
                null, Toast.LENGTH_SHORT, Position.Center, ToastStyle.Normal);
    }

    public static void requestDataFail(Context context) {
        if (context == null) {
            return;
        }

        AlertToastKt.showMessage(context, "请求失败", R.drawable.wsc_order_icon_toast_failure,
                null, Toast.LENGTH_SHORT, Position.Center, ToastStyle.Normal);
    }

    public static void show(Context context, int resid) {
        if (context == null) {
            return;
        }
        // Takes a string resource id rather than text, so the lookup happens inside showMessageRes
        // using the given context.
        AlertToastKt.showMessageRes(context, resid, null, null, Toast.LENGTH_SHORT, Position.Center, ToastStyle.Normal);
    }

    public static void showLong(Context context, int resid) {
        if (context == null) {
            return;
        }

        AlertToastKt.showMessageRes(context, resid, null, null, Toast.LENGTH_SHORT, Position.Center, ToastStyle.Normal);
    }

    public static void show(Context context, String msg) {
        if (context == null) {
            return;
        }

        AlertToastKt.showMessage(context, msg, null, null, Toast.LENGTH_SHORT, Position.Center, ToastStyle.Normal);
    }

    public static void showLong(Context context, String msg) {
        if (context == null) {
            return;
        }

        // Bypasses AlertToastKt, so this toast gets the platform's default look and position
        // rather than the centered Normal style the other methods use.
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

}
