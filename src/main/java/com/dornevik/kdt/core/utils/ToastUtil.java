/*
 * Shows short toasts by building each Toast and handing the call to show() to ToastAspect instead
 * of calling it directly. Loading the class first fills five static descriptions of a call to
 * Toast.show through the AspectJ runtime Factory. Each public show method makes a JoinPoint for
 * its toast, packs the toast and join point into a two-element state array, wraps that array in a
 * ToastUtilClosure and passes it to handleToastText. ToastUtil itself shows the toast only through
 * that closure's run, which calls one of the showToastAdvice methods. Any Throwable along the way
 * is rethrown unchanged.
 */
package com.dornevik.kdt.core.utils;

import android.content.Context;
import android.widget.Toast;

import com.dornevik.kdt.business.aspectj.ToastAspect;
import com.dornevik.kdt.core.base.BaseApplicationLike;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ToastUtil {

    /**
     * Each showToastAdvice method only calls show. The closures call them with the toast and join
     * point taken from their state array.
     */
    static final void showToastAdvice1(Toast toast, JoinPoint joinPoint) {
        toast.show();
    }

    static final void showToastAdvice2(Toast toast, JoinPoint joinPoint) {
        toast.show();
    }

    static final void showToastAdvice3(Toast toast, JoinPoint joinPoint) {
        toast.show();
    }

    static final void showToastAdvice4(Toast toast, JoinPoint joinPoint) {
        toast.show();
    }

    static final void showToastAdvice(Toast toast, JoinPoint joinPoint) {
        toast.show();
    }

    /**
     * Each of these is assigned in initPointcuts. Static initializers run in text order, so these
     * null initializers run before the static block below; moving that block above these fields
     * would reset them to null.
     */
    private static JoinPoint.StaticPart showPointResId = null;
    private static JoinPoint.StaticPart showPointResIdWithContext = null;
    private static JoinPoint.StaticPart showPointText = null;
    private static JoinPoint.StaticPart showPointExtra = null;
    private static JoinPoint.StaticPart showPointLast = null;

    /**
     * 对指定的aspectj方法进行初始化
     */
    static {
        initPointcuts();
    }

    private static void initPointcuts() {
        // The Factory describes join points in ToastUtil. Each makeSJP call below builds a
        // method-call description of Toast.show, which takes no parameters and returns void.
        Factory factory = new Factory("ToastUtil.java", ToastUtil.class);

        showPointResId = factory.makeSJP("method-call",
                factory.makeMethodSig("1",
                        "show",
                        "android.widget.Toast",
                        "",
                        "",
                        "",
                        "void"), 11);

        showPointResIdWithContext = factory.makeSJP("method-call",
                factory.makeMethodSig("1",
                        "show",
                        "android.widget.Toast",
                        "",
                        "",
                        "",
                        "void"), 16);

        showPointText = factory.makeSJP("method-call",
                factory.makeMethodSig("1",
                        "show",
                        "android.widget.Toast",
                        "",
                        "",
                        "",
                        "void"), 21);

        showPointExtra = factory.makeSJP("method-call",
                factory.makeMethodSig("1",
                        "show",
                        "android.widget.Toast",
                        "",
                        "",
                        "",
                        "void"), 26);

        showPointLast = factory.makeSJP("method-call",
                factory.makeMethodSig("1",
                        "show",
                        "android.widget.Toast",
                        "",
                        "",
                        "",
                        "void"), 31);
    }


    public static void showToast(int resId) {
        try {

            Toast mToast;

            // Uses the application context, so no caller context is needed. An unknown resId makes
            // makeText throw, and the exception is rethrown below.
            mToast = Toast.makeText(BaseApplicationLike.instance().getApplication(), resId, Toast.LENGTH_SHORT);

            // The join point has no this object, and the toast is its target.
            JoinPoint joinPoint = Factory.makeJP(showPointResId, null, mToast);

            ToastAspect toastAspect = ToastAspect.aspectOf();
            // The closure reads the toast at index 0 and the join point at index 1, so this order
            // must match ToastUtilClosure1.run.
            Object[] state = new Object[2];
            state[0] = mToast;
            state[1] = joinPoint;
            toastAspect.handleToastText(new ToastUtilClosure1(state).linkClosureAndJoinPoint(16));

        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public static void showToastWithContext(Context context, int resId) {
        try {

            // A null context returns with no toast and no error.
            if (context == null) {
                return;
            }

            Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);

            JoinPoint jPoint = Factory.makeJP(showPointResIdWithContext, null, toast);
            ToastAspect toastAspect = ToastAspect.aspectOf();
            Object[] state = new Object[2];
            state[0] = toast;
            state[1] = jPoint;
            // ToastUtilClosure3 reaches showToastAdvice1.
            toastAspect.handleToastText(new ToastUtilClosure3(state).linkClosureAndJoinPoint(16));

        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public static void showToastText(Context context, String text) {
        try {

            if (context == null) {
                return;
            }

            Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);

            JoinPoint joinPoint = Factory.makeJP(showPointText, null, toast);
            ToastAspect toastAspect = ToastAspect.aspectOf();
            Object[] state = new Object[2];
            state[0] = toast;
            state[1] = joinPoint;
            // ToastUtilClosure5 reaches showToastAdvice2.
            toastAspect.handleToastText(new ToastUtilClosure5(state).linkClosureAndJoinPoint(16));

        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Short toast of a string resource, shown with the application context.
     */
    public static void show(int resId) {
        showToast(resId);
    }

    public static void show(Context context, int resId) {
        showToastWithContext(context, resId);
    }

    public static void show(Context context, String text) {
        showToastText(context, text);
    }

    /**
     * Same as show(Context, int).
     */
    public static void showResource(Context context, int resId) {
        showToastWithContext(context, resId);
    }

    // 不声明受检异常地重新抛出
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original Throwable, checked or not, is thrown
        // as is. T is inferred as RuntimeException at each call, which lets callers write throw
        // rethrow(...) without declaring checked exceptions.
        throw (T) thrown;
    }
}
