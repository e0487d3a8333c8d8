/*
 * Static helpers that show a short Toast from a string resource or from text. Each one builds the
 * Toast and makes a JoinPoint from a static part prepared at class load. It then wraps the show
 * call in an AroundClosure and gives it to ToastAspect.handleToastText, which may proceed through
 * the closure to display it. A null Context returns without showing anything.
 */
package com.youzan.mobile.group_purchase.tool;

import android.content.Context;
import android.widget.Toast;

import com.dornevik.kdt.business.aspectj.ToastAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ToastUtils {
    /**
     * Static call-site descriptions for Toast.show, set by initJoinPoints in the static
     * initializer before any helper runs.
     */
    private static JoinPoint.StaticPart showToastPart1 = null;
    private static JoinPoint.StaticPart showToastPart2 = null;
    private static JoinPoint.StaticPart showToastPart3 = null;
    private static JoinPoint.StaticPart showToastPart4 = null;

    static {
        initJoinPoints();
    }

    // Toast.show() 调用点，交由 ToastAspect 处理
    private static void initJoinPoints() {
        Factory factory = new Factory("ToastUtils.java", ToastUtils.class);
        showToastPart1 = factory.makeSJP("method-call", factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 12);
        showToastPart2 = factory.makeSJP("method-call", factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 17);
        showToastPart3 = factory.makeSJP("method-call", factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 22);
        showToastPart4 = factory.makeSJP("method-call", factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 27);
    }

    /**
     * Target of ToastUtils$AjcClosure1, which performs the real show call once the aspect
     * proceeds.
     */
    static final void showToastAdvice1(Toast toast, JoinPoint joinPoint) {
        toast.show();
    }

    /**
     * Target of ToastUtils$AjcClosure3, reached from showTextToast through the aspect.
     */
    static final void showToastAdvice2(Toast toast, JoinPoint joinPoint) {
        toast.show();
    }

    /**
     * Target of ToastUtils$AjcClosure5, which shows the given toast.
     */
    static final void showToastAdvice3(Toast toast, JoinPoint joinPoint) {
        toast.show();
    }

    /**
     * Target of ToastUtils$AjcClosure7, which shows the given toast.
     */
    static final void showToastAdvice4(Toast toast, JoinPoint joinPoint) {
        toast.show();
    }

    public static void showResIdToast(Context context, int textId) {
        try {
            if (context == null) {
                return;
            }
            // textId is a string resource id, which Toast.makeText resolves through the Context's
            // resources.
            Toast loggedToast = Toast.makeText(context, textId, Toast.LENGTH_SHORT);
            JoinPoint joinPoint = Factory.makeJP(showToastPart1, null, loggedToast);
            ToastAspect aspect = ToastAspect.aspectOf();
            Object[] state = {loggedToast, joinPoint};
            // The toast appears only if ToastAspect proceeds through the closure into
            // showToastAdvice1.
            aspect.handleToastText(new ToastUtils$AjcClosure1(state).linkClosureAndJoinPoint(16));
        } catch (Throwable thrown) {
            // Any throwable raised through the aspect leaves unchanged, even though this method
            // declares no checked exceptions.
            throw sneakyThrow(thrown);
        }
    }

    public static void showTextToast(Context context, String text) {
        try {
            if (context == null) {
                return;
            }
            Toast loggedToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            JoinPoint joinPoint = Factory.makeJP(showToastPart2, null, loggedToast);
            ToastAspect aspect = ToastAspect.aspectOf();
            Object[] state = {loggedToast, joinPoint};
            // Follows the same flow as showResIdToast, but the closure ends in showToastAdvice2.
            aspect.handleToastText(new ToastUtils$AjcClosure3(state).linkClosureAndJoinPoint(16));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the inferred type is unchecked, so any Throwable, checked or not, is thrown
        // as it is.
        throw (T) thrown;
    }
}
