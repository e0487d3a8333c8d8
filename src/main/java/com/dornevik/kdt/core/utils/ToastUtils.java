/*
 * Builds short Android toasts from a resource id, a string, or one of two fixed failure messages,
 * and sends each show() call through ToastAspect rather than calling it directly. Each entry
 * method returns quietly on a null context, makes the toast, builds a JoinPoint from a static part
 * set up in the static block, and packs toast and join point into a closure for handleToastText.
 * When the advice proceeds, the closure calls the matching perform method, which shows the toast.
 * Any Throwable leaves unchecked through rethrow, and the short-named methods at the end only
 * forward to the four entries.
 */
package com.dornevik.kdt.core.utils;

import android.content.Context;
import android.widget.Toast;

import com.dornevik.kdt.business.aspectj.ToastAspect;
import com.dornevik.kdt.core.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Toast的工具类，封装了一些常用的toast
 */
public class ToastUtils {

    /**
     * 显示资源文件中内容的Toast
     *
     * @param context    context
     * @param toastResId 资源文件的toast中的内容
     */
    public static void showResToast(final Context context, final int toastResId) {
        try {
            if (context == null) {
                return;
            }
            // makeText with an id looks the string up at once, so a bad id fails here and leaves
            // through the catch below.
            final Toast toast = Toast.makeText(context, toastResId, Toast.LENGTH_SHORT);
            // The call is static, so "this" is null and the toast is the call target; resShowPoint
            // is already set because class initialization runs first.
            JoinPoint joinPoint = Factory.makeJP(resShowPoint, (Object) null, toast);
            // show() 调用交由 ToastAspect 处理
            ToastAspect aspect = ToastAspect.aspectOf();
            // Slot 0 must be the toast and slot 1 the join point, the order
            // ToastUtils$AjcClosure1.run reads them in.
            Object[] state = {toast, joinPoint};
            // The toast is shown only if the aspect's advice proceeds on this closure, which then
            // runs performResShow.
            aspect.handleToastText(new ToastUtils$AjcClosure1(state).linkClosureAndJoinPoint(16));
        } catch (Throwable thrown) {
            // rethrow always throws, so this throw is never reached; it only lets the compiler see
            // the block end.
            throw rethrow(thrown);
        }
    }

    /**
     * 显示指定内容的Toast
     *
     * @param context     context
     * @param toastString 内容
     */
    public static void showTextToast(final Context context, final String toastString) {
        try {
            if (context == null) {
                return;
            }
            final Toast toast = Toast.makeText(context, toastString, Toast.LENGTH_SHORT);
            JoinPoint joinPoint = Factory.makeJP(textShowPoint, (Object) null, toast);
            ToastAspect aspect = ToastAspect.aspectOf();
            Object[] state = {toast, joinPoint};
            // ToastUtils$AjcClosure3 is the closure that calls performTextShow for this text
            // toast.
            aspect.handleToastText(new ToastUtils$AjcClosure3(state).linkClosureAndJoinPoint(16));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * 显示获取数据失败的Toast
     *
     * @param context context
     */
    public static void showDataFailedToast(Context context) {
        try {
            if (context == null) {
                return;
            }
            // The message is fixed to the get_data_failed string.
            Toast toast = Toast.makeText(context, R.string.get_data_failed, Toast.LENGTH_SHORT);
            JoinPoint joinPoint = Factory.makeJP(dataFailedShowPoint, (Object) null, toast);
            ToastAspect aspect = ToastAspect.aspectOf();
            Object[] state = {toast, joinPoint};
            // ToastUtils$AjcClosure9 runs performDataFailedShow, pairing with dataFailedShowPoint
            // above.
            aspect.handleToastText(new ToastUtils$AjcClosure9(state).linkClosureAndJoinPoint(16));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * 显示请求失败的Toast
     *
     * @param context context
     */
    public static void showRequestFailedToast(Context context) {
        try {
            if (context == null) {
                return;
            }
            Toast toast = Toast.makeText(context, R.string.request_failed, Toast.LENGTH_SHORT);
            JoinPoint joinPoint = Factory.makeJP(requestFailedShowPoint, (Object) null, toast);
            ToastAspect aspect = ToastAspect.aspectOf();
            Object[] state = {toast, joinPoint};
            // ToastUtils$AjcClosure11 runs performRequestFailedShow, pairing with
            // requestFailedShowPoint above.
            aspect.handleToastText(new ToastUtils$AjcClosure11(state).linkClosureAndJoinPoint(16));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Static parts describing Toast.show() call sites; each is null until initShowPoints runs in
     * the static block below.
     */
    private static JoinPoint.StaticPart resShowPoint = null;
    private static JoinPoint.StaticPart textShowPoint = null;
    private static JoinPoint.StaticPart spareShowPointC = null;
    private static JoinPoint.StaticPart spareShowPointD = null;
    private static JoinPoint.StaticPart dataFailedShowPoint = null;
    private static JoinPoint.StaticPart requestFailedShowPoint = null;

    static {
        // Runs during class initialization, before any static method, so makeJP never receives a
        // null static part.
        initShowPoints();
    }

    private static void initShowPoints() {
        Factory factory = new Factory("ToastUtils.java", ToastUtils.class);
        // Each static part records a public ("1" as modifiers) call to Toast.show() returning
        // void; the last argument is the source line the join point reports.
        resShowPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 11);
        textShowPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 16);
        spareShowPointC = factory.makeSJP("method-call", factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 21);
        spareShowPointD = factory.makeSJP("method-call", factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 26);
        dataFailedShowPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 31);
        requestFailedShowPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 36);
    }

    /**
     * Reached only through a closure, after the aspect proceeds; the join point argument matches
     * the closure's call shape.
     */
    static final void performResShow(Toast toast, JoinPoint joinPoint) {
        toast.show();
    }

    static final void performTextShow(Toast toast, JoinPoint joinPoint) {
        toast.show();
    }

    static final void performSpareShowD(Toast toast, JoinPoint joinPoint) {
        toast.show();
    }

    static final void performSpareShowE(Toast toast, JoinPoint joinPoint) {
        toast.show();
    }

    static final void performDataFailedShow(Toast toast, JoinPoint joinPoint) {
        toast.show();
    }

    static final void performRequestFailedShow(Toast toast, JoinPoint joinPoint) {
        toast.show();
    }

    // 不声明异常地重新抛出任意 Throwable
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original Throwable is thrown unchanged; the
        // RuntimeException return type lets callers write "throw rethrow(...)".
        throw (T) thrown;
    }

    // ---- the names other screens call them by ----

    public static void show(Context context, int toastResId) {
        showResToast(context, toastResId);
    }

    public static void show(Context context, String toastString) {
        showTextToast(context, toastString);
    }

    public static void showToast(Context context, int toastResId) {
        showResToast(context, toastResId);
    }

    public static void showToast(Context context, String toastString) {
        showTextToast(context, toastString);
    }

    public static void showRequestFailed(Context context) {
        showRequestFailedToast(context);
    }

    /**
     * Shows the request-failed message, the same as showRequestFailed and showDefaultError.
     */
    public static void showFailure(Context context) {
        showRequestFailedToast(context);
    }

    public static void showDefaultError(Context context) {
        showRequestFailedToast(context);
    }

    public static void showDataError(Context context) {
        showDataFailedToast(context);
    }

    /**
     * Shows the data-failed message, the same as showDataError.
     */
    public static void showLoadDataFailed(Context context) {
        showDataFailedToast(context);
    }
}
