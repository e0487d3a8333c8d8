package com.youzan.mobile.biz.wsc.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.youzan.mobile.biz.R;

public class ActionUtils {
    /**
     * 拷贝字符串到clipboard
     *
     * @param text
     */
    public static void copyToClipboard(Context context, String text) {
        // A null context makes the method return quietly, so no clipboard write and no message
        // happen.
        if (context == null) {
            return;
        }

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("textMessage", text);
        clipboard.setPrimaryClip(clipData);

        ToastUtils.showShort(context, R.string.item_sdk_copy_to_clipboard_success);
    }


    /**
     * 打开webview
     *
     * @param context
     * @param url
     */
    public static void openWebView(Context context, String url) {
        // The url goes through Uri.encode and then appendQueryParameter. A receiver that reads the
        // url parameter therefore gets the Uri.encode form back.
        Intent intent = new Intent(Intent.ACTION_VIEW, new Uri.Builder()
                .scheme("wsc")
                .authority("webview")
                .appendQueryParameter("url", Uri.encode(url))
                .build());
        // Unlike copyToClipboard, this method has no null check, so context must not be null.
        // startActivity throws if no activity handles this scheme and authority.
        context.startActivity(intent);
    }
}
