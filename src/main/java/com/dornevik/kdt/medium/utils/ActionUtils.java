package com.dornevik.kdt.medium.utils;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.R;
import com.dornevik.kdt.medium.pos.utils.PosUtils;
import com.youzan.mobile.ebizcore.support.CoreSupport;
import com.youzan.mobile.ebizcore.support.web.web.IWebSupport;

public class ActionUtils {

    public static void copyToClipboard(Context context, String s) {
        // A null context returns before anything is copied; the clip label is fixed, so only the
        // text s is meaningful to readers of the clipboard.
        if (context == null) {
            return;
        }
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText("textMessage", s));
        ToastUtils.showResToast(context, R.string.copy_to_clipboard_success);
    }

    /**
     * 拨打电话
     * 如果是weipos客户端,弹toast提示
     */
    public static void callPhone(Context context, String phoneNumber) {
        // On the weipos client no call intent is built at all, and only the toast appears.
        if (PosUtils.mode.equals("weipos")) {
            ToastUtils.showResToast(context, R.string.not_support_calling);
        } else {
            // ACTION_CALL dials at once instead of opening the dialer, and Android requires the
            // CALL_PHONE permission for it. A device with no app to handle it is ignored by the
            // catch below.
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + phoneNumber));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // 没有可拨号的应用时忽略
            }
        }
    }

    public static void sendEmail(Context context, String receiverAdd) {
        String emailReciever = receiverAdd;
        String emailSubject = "";
        String emailBody = "";

        Intent mEmailIntent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type narrows the chooser to mail-capable apps; subject, body, CC and
        // BCC are all sent empty.
        mEmailIntent.setType("message/rfc822");
        mEmailIntent.putExtra(Intent.EXTRA_EMAIL,
                new String[]{emailReciever});
        mEmailIntent.putExtra(Intent.EXTRA_CC, new String[]{""});
        mEmailIntent.putExtra(Intent.EXTRA_BCC, new String[]{""});
        mEmailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
        mEmailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
        try {
            // The chooser lets the user pick a mail app each time; if startActivity throws
            // ActivityNotFoundException, a toast reports that no mail client was found.
            context.startActivity(Intent.createChooser(mEmailIntent, "发送邮件"));
        } catch (android.content.ActivityNotFoundException ex) {
            ToastUtils.showTextToast(context, "未检测到邮件客户端");
        }
    }

    public static void openWebView(Context context, String url) {
        // When a web support is registered it handles the URL entirely, and the URI fallback below
        // runs only when CoreSupport returns none.
        IWebSupport webSupport = CoreSupport.getSupport(IWebSupport.class);
        if (webSupport != null) {
            webSupport.openUrl(context, url);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = new Uri.Builder().scheme("wsc").
                    authority("webview").
                    appendQueryParameter("url", Uri.encode(url)).
                    build();
            intent.setData(uri);
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context such as the application.
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // If no activity handles the wsc scheme, startActivity throws
            // ActivityNotFoundException to the caller.
            context.startActivity(intent);
        }
    }


    /** Same as {@link #openWebView(Context, String)}. */
    public static void openWebPage(Context context, String url) {
        openWebView(context, url);
    }

    /**
     * Opens a url of any kind: a web address in the web view, any other (the app's own wsc:// and
     * youzan:// pages) through the activity that handles it.
     */
    public static void openUrl(Context context, String url) {
        // A null context, null URL or empty URL all return without doing anything.
        if (context == null || url == null || url.length() == 0) {
            return;
        }
        String lower = url.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            openWebView(context, url);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // resolveActivity returns null when no installed activity handles the URI, and then the
        // link is dropped without an error.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    public static void openWebViewWithoutLogin(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = new Uri.Builder().scheme("wsc").
                authority("webview").
                appendQueryParameter("url", Uri.encode(url)).
                appendQueryParameter("needlogin", "false").
                build();
        intent.setData(uri);
        context.startActivity(intent);
    }

    public static void openEncodedWebView(Context context, String url) {
        // UrlUtils.addAuthParams rewrites the URL first, then the normal openWebView routing
        // applies.
        openWebView(context, UrlUtils.addAuthParams(url));
    }


}
