/*
 * Copies text to the system clipboard as plain text and confirms it with a toast.
 */
package com.youzan.mobile.biz.retail.common.base.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.youzan.mobile.biz.R;

public class ActionUtil {
    public static void copyToClipboard(Context context, String content) {
        // A null context ends the call with nothing copied and no toast shown.
        if (context == null) {
            return;
        }
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("textMessage", content);
        cmb.setPrimaryClip(clipData);
        ToastUtil.show(context, R.string.item_sdk_retail_copy_to_clipboard_success);
    }
}
