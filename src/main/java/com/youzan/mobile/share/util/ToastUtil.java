/*
 * Shows short toasts from a string resource, from a string, or with the fixed data-fail message,
 * and routes each one through the ToastAspect around advice. Each public method builds the Toast
 * and creates a JoinPoint from a static part prepared at class load. It then wraps the toast and
 * join point in an AroundClosure and hands that closure to handleToastText. When the aspect
 * proceeds, the closure calls one of the package-private helpers, which calls Toast.show. A null
 * context makes each public method return without creating a toast.
 */
package com.youzan.mobile.share.util;

import android.content.Context;
import android.widget.Toast;

import com.dornevik.kdt.business.aspectj.ToastAspect;
import com.youzan.mobile.share.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ToastUtil {

    /**
     * Filled once by initJoinPoints from the static block, so the public methods always read
     * initialized values.
     */
    private static JoinPoint.StaticPart resourceToastPoint = null;
    private static JoinPoint.StaticPart textToastPoint = null;
    private static JoinPoint.StaticPart secondTextToastPoint = null;
    private static JoinPoint.StaticPart thirdToastPoint = null;
    private static JoinPoint.StaticPart dataFailToastPoint = null;
    private static JoinPoint.StaticPart fifthToastPoint = null;

    static {
        initJoinPoints();
    }

    /**
     * Each static part describes a call to the public, no-argument void method show on
     * android.widget.Toast, tagged with the source name ToastUtil.java; they differ only in the
     * final numeric argument.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("ToastUtil.java", ToastUtil.class);
        resourceToastPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 12);
        textToastPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 17);
        secondTextToastPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 22);
        thirdToastPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 27);
        dataFailToastPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 32);
        fifthToastPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 37);
    }

    /**
     * Targets of the closures' run methods; the join point parameter matches the closure call and
     * is not read.
     */
    static final void showToastAdvice(Toast t, JoinPoint jp) {
        t.show();
    }

    static final void showToast2(Toast t, JoinPoint jp) {
        t.show();
    }

    static final void showToast3(Toast t, JoinPoint jp) {
        t.show();
    }

    static final void showToast4(Toast t, JoinPoint jp) {
        t.show();
    }

    static final void showToast5(Toast t, JoinPoint jp) {
        t.show();
    }

    static final void showToast6(Toast t, JoinPoint jp) {
        t.show();
    }

    /**
     * msg is a string resource id; an unknown id makes makeText throw, and the catch passes that
     * exception on unchanged.
     */
    public static void showToast(Context context, int msg) {
        try {
            if (null == context) {
                return;
            }
            Toast t = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            JoinPoint jp = Factory.makeJP(resourceToastPoint, null, t);
            // The closure is linked to its join point before the aspect receives it, so the advice
            // can inspect the call and proceed through the closure.
            ToastAspect.aspectOf().handleToastText(new ToastUtil$AjcClosure1(new Object[]{t, jp}).linkClosureAndJoinPoint(16));
        } catch (Throwable throwable) {
            // rethrow$ never returns; the throw keyword only marks this branch as ending for Java,
            // and the original throwable propagates unwrapped.
            throw rethrow$(throwable);
        }
    }

    public static void showToast(Context context, String msg) {
        try {
            if (null == context) {
                return;
            }
            Toast t = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            JoinPoint jp = Factory.makeJP(textToastPoint, null, t);
            ToastAspect.aspectOf().handleToastText(new ToastUtil$AjcClosure3(new Object[]{t, jp}).linkClosureAndJoinPoint(16));
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    public static void showDataFailToast(Context context) {
        try {
            if (null == context) {
                return;
            }
            // Uses the library's own data-fail string resource, so callers pass only a context.
            Toast t = Toast.makeText(context, R.string.zan_share_get_data_fail, Toast.LENGTH_SHORT);
            JoinPoint jp = Factory.makeJP(dataFailToastPoint, null, t);
            ToastAspect.aspectOf().handleToastText(new ToastUtil$AjcClosure9(new Object[]{t, jp}).linkClosureAndJoinPoint(16));
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    // Rethrows any throwable unchanged without declaring it
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown as it is,
        // checked or not, without a throws clause.
        throw (T) thrown;
    }
}
