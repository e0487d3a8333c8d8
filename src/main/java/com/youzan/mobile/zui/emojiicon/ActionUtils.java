package com.youzan.mobile.zui.emojiicon;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.dornevik.kdt.business.aspectj.ToastAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ActionUtils {
    private static JoinPoint.StaticPart showToastJoinPoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("ActionUtils.java", ActionUtils.class);
        showToastJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 27);
    }

    public static void sendEmail(Context context, String email) {
        try {
            Intent emailIntent = new Intent("android.intent.action.SEND");
            emailIntent.setType("message/rfc822");
            // The recipient list holds only the given address, while CC and BCC each hold a single
            // empty string and the body and subject are empty.
            emailIntent.putExtra("android.intent.extra.EMAIL", new String[]{email});
            emailIntent.putExtra("android.intent.extra.CC", new String[]{""});
            emailIntent.putExtra("android.intent.extra.BCC", new String[]{""});
            emailIntent.putExtra("android.intent.extra.TEXT", "");
            emailIntent.putExtra("android.intent.extra.SUBJECT", "");
            try {
                context.startActivity(Intent.createChooser(emailIntent, "发送邮件"));
            }  catch (ActivityNotFoundException e) {
                // Only ActivityNotFoundException gets this toast; any other failure goes to the
                // outer catch.
                Toast toast = Toast.makeText(context, "未检测到邮件客户端", Toast.LENGTH_SHORT);
                JoinPoint joinPoint = Factory.makeJP(showToastJoinPoint, null, toast);
                ToastAspect.aspectOf().handleToastText(new ActionUtils$ShowToastClosure(new Object[]{toast, joinPoint}).linkClosureAndJoinPoint(16));
            }
        } catch (Throwable throwable) {
            // Any other Throwable leaves unchanged through rethrow instead of being wrapped.
            throw rethrow(throwable);
        }
    }

    public static void openWebView(Context context, String url) {
        // Uri.encode runs before appendQueryParameter, which encodes the value again, so decoding
        // the url parameter once yields the Uri.encode form of the URL.
        context.startActivity(new Intent("android.intent.action.VIEW",
                new Uri.Builder().scheme("wsc").authority("webview").appendQueryParameter("url", Uri.encode(url)).build()));
    }

    static final void showToast(Toast toast, JoinPoint joinPoint) {
        toast.show();
    }

    public static void dial(Context context, String phone) {
        // ACTION_CALL places the call directly instead of opening the dialer, and the platform
        // requires the CALL_PHONE permission for it.
        Intent dailIntent = new Intent("android.intent.action.CALL");
        dailIntent.setData(Uri.parse("tel:" + phone));
        try {
            // When no activity handles the intent, the exception is swallowed and nothing happens.
            context.startActivity(dailIntent);
        } catch (ActivityNotFoundException activityNotFoundException) {
        }
    }

    /**
     * The unchecked cast to T lets checked Throwables leave without being declared.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
