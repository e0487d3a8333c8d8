/*
 * Hands a diagnosis log to another app or to the clipboard. A null log is passed on as empty text,
 * and toasts report a missing app or a finished copy.
 */
package com.youzan.check.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.youzan.check.R;

/**
 * Ways to pass the diagnosis log on: WeChat, e-mail, the clipboard.
 */
public final class Tools {

    private Tools() {
    }

    public static void sendWeChat(Activity activity, String log) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Targets one share activity of one package directly, so no chooser appears and
        // ActivityNotFoundException is thrown when that app is absent.
        intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, log == null ? "" : log);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.yz_check_wechat_missing, Toast.LENGTH_SHORT).show();
        }
    }

    public static void sendEmail(Activity activity, String log) {
        // The mailto: data limits the matches to mail apps; no recipient is filled in.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.network_check));
        intent.putExtra(Intent.EXTRA_TEXT, log == null ? "" : log);
        try {
            // Wrapped in a chooser so the user picks the mail app each time.
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.yz_check_send_email)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.yz_check_no_email, Toast.LENGTH_SHORT).show();
        }
    }

    public static void copyLog(Activity activity, String log) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Without a clipboard service nothing is copied and no toast shows.
        if (clipboard == null) {
            return;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText("network check log", log == null ? "" : log));
        Toast.makeText(activity, R.string.yz_check_copied, Toast.LENGTH_SHORT).show();
    }
}
