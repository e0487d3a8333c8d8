/*
 * Shows a short toast by sending the Toast.show call through ToastAspect's handleToastText advice,
 * which decides whether and how show runs. The static initializer builds the join-point descriptor
 * once, before any showToast call. A null context returns without creating a toast.
 */
package com.youzan.mobile.live.util;

import android.content.Context;
import android.widget.Toast;

import com.dornevik.kdt.business.aspectj.ToastAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ZanLiveToastUtils {

    private static JoinPoint.StaticPart showToastJoinPoint = null;

    /*
      init JoinPoint
     */
    static {
        initJoinPoint();
    }

    public static void showToast(Context context, String text) {
        try {
            if (context == null) {
                return;
            }
            Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            // The join point has no "this" object and uses the toast as its target.
            JoinPoint joinPoint = Factory.makeJP(showToastJoinPoint, null, toast);
            ToastAspect.aspectOf().handleToastText(new ZanLiveToastUtils$AjcClosure1(new Object[]{toast, joinPoint
            }).linkClosureAndJoinPoint(16));
        } catch (Throwable throwable) {
            // rethrow throws the advice's throwable unchanged, including checked ones, so the
            // outer throw is never reached; it only satisfies the compiler.
            throw rethrow(throwable);
        }
    }

    /**
     * Runs only when the advice proceeds through the closure's run method.
     */
    static final void invokeToastShow(Toast toast, JoinPoint joinPoint) {
        toast.show();
    }

    private static void initJoinPoint() {
        Factory factory = new Factory("ZanLiveToastUtils.java", ZanLiveToastUtils.class);
        showToastJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 9);
    }

    // rethrows whatever the advice throws without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
