/*
 * Shows short or long Toasts by routing the show call through ToastAspect instead of calling
 * Toast.show directly. Each public method creates the Toast and builds a JoinPoint from a static
 * part set up in the static initializer. It then packs the Toast and the JoinPoint into a closure
 * and hands the linked closure to ToastAspect.handleToastText. When the closure runs, it calls the
 * matching adviseShowToast method, the only place in this code that calls toast.show.
 */
package com.talrivio.kivvi.pay.sdk.utils;

import android.content.Context;
import android.widget.Toast;

import com.dornevik.kdt.business.aspectj.ToastAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 显示Toast
 */
public class ToastUtils {
    private ToastUtils() {
    }

    public static void showShortToast(String content , Context context) {
        try {
            Toast toast  = Toast.makeText(context,content,Toast.LENGTH_SHORT);
            JoinPoint point = Factory.makeJP(adviceShowPoint38, null, toast);
            ToastAspect aspectToast = ToastAspect.aspectOf();
            // Order matters: the closure reads the Toast at index 0 and the JoinPoint at index 1.
            Object[] state = {toast, point};
            aspectToast.handleToastText(new AdviseShowToast38Closure(state).linkClosureAndJoinPoint(16));
        } catch (Throwable t) {
            // Any throwable from building the toast or from the aspect propagates unchanged,
            // checked ones included, although the method declares none.
            throw rethrow(t);
        }
    }

    public static void showLongToast(String content , Context context) {
        try {
            Toast toast  = Toast.makeText(context,content,Toast.LENGTH_LONG);
            JoinPoint point = Factory.makeJP(adviceShowPoint34, null, toast);
            ToastAspect aspectToast = ToastAspect.aspectOf();
            Object[] state = {toast, point};
            aspectToast.handleToastText(new AdviseShowToast34Closure(state).linkClosureAndJoinPoint(16));
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }


    /**
     * Called from a closure's run with the Toast it carries, and simply shows it.
     */
    static final void adviseShowToast38(Toast toast, JoinPoint point) {
        toast.show();
    }

    static final void adviseShowToast34(Toast toast, JoinPoint point) {
        toast.show();
    }

    static final void adviseShowToast30(Toast toast, JoinPoint point) {
        toast.show();
    }

    static final void adviseShowToast25(Toast toast, JoinPoint point) {
        toast.show();
    }

    static final void adviseShowToast21(Toast toast, JoinPoint point) {
        toast.show();
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T, inferred as RuntimeException at the call site, lets a checked
        // exception leave without a throws clause. The method never returns normally, which is why
        // callers write throw in front of it.
        throw (T) thrown;
    }

    // Static parts of the woven Toast.show() join points.
    private static JoinPoint.StaticPart adviceShowPoint38;
    private static JoinPoint.StaticPart adviceShowPoint34;
    private static JoinPoint.StaticPart adviceShowPoint30;
    private static JoinPoint.StaticPart adviceShowPoint25;
    private static JoinPoint.StaticPart adviceShowPoint21;
    static {
        // Class initialization runs this before any static method, so the show methods never read
        // a null static part.
        initJoinPoints();
    }
    private static void initJoinPoints() {
        Factory factory = new Factory("ToastUtils.java", ToastUtils.class);
        // Each static part describes a method-call join point on the public, parameterless, void
        // Toast.show().
        adviceShowPoint21 = factory.makeSJP("method-call", factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 21);
        adviceShowPoint25 = factory.makeSJP("method-call", factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 25);
        adviceShowPoint30 = factory.makeSJP("method-call", factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 30);
        adviceShowPoint34 = factory.makeSJP("method-call", factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 34);
        adviceShowPoint38 = factory.makeSJP("method-call", factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 38);
    }

}
