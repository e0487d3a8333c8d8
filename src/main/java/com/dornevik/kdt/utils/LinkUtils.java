package com.dornevik.kdt.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.youzan.mobile.zanrouter.ZanURLRouter;

/**
 * Opens links found in text: web addresses in the app's web view, e-mail addresses in a mail app.
 */
public class LinkUtils {

    /**
     * Opens the link in the app's web view; a link without a scheme (a bare host or IP) is taken
     * as http.
     */
    public static void openLink(Context context, String link) {
        if (context == null || TextUtils.isEmpty(link)) {
            return;
        }
        String url = Uri.parse(link).getScheme() == null ? "http://" + link : link;
        ZanURLRouter.from(context)
                .action(Intent.ACTION_VIEW)
                .url("wsc://webview?url=" + Uri.encode(url))
                .navigate();
    }

    public static void openEmail(Context context, String email) {
        if (context == null || TextUtils.isEmpty(email)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
