/*
 * Observer whose error handling shows the formatted error message as a short Toast. Toast.show()
 * is not called directly. A join-point descriptor is built once at class load. Each error then
 * builds a runtime join point and a ToastObserverShowClosure and passes them to
 * ToastAspect.handleToastText. When the closure runs, it calls showToast, which shows the Toast.
 */
package com.youzan.mobile.zanstore.remote;

import android.content.Context;
import android.widget.Toast;

import com.dornevik.kdt.business.aspectj.ToastAspect;
import com.youzan.mobile.remote.internal.Errors;
import com.youzan.mobile.remote.response.ErrorResponseException;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 封装了提示信息的处理过程的Observer
 */
public abstract class ToastObserver<T> extends BaseObserver<T> {
    /**
     * Describes the show() call site and is filled in once by the static initializer, before any
     * handler can run.
     */
    private static JoinPoint.StaticPart showStaticPart = null;

    static {
        preClinit();
    }

    private static void preClinit() {
        Factory factory = new Factory("ToastObserver.java", ToastObserver.class);
        showStaticPart = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 23);
    }

    @Override
    public void handleResponseError(final ErrorResponseException exception) {
        try {
            final Context context = getContext();
            // If the Context is gone, the method returns quietly and no Toast is built.
            if (context == null) {
                return;
            }
            Toast toast = Toast.makeText(context, Errors.formatMessage(exception),
                    Toast.LENGTH_SHORT);
            // Toast.show() is routed through ToastAspect
            JoinPoint joinPoint = Factory.makeJP(showStaticPart, this, toast);
            ToastAspect aspect = ToastAspect.aspectOf();
            // The closure reads this array by index (0 is the observer, 1 the Toast, 2 the join
            // point), so this order must match ToastObserverShowClosure.run.
            Object[] state = {this, toast, joinPoint};
            aspect.handleToastText(new ToastObserverShowClosure(state).linkClosureAndJoinPoint(4112));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void showToast(ToastObserver observer, Toast toast, JoinPoint joinPoint) {
        toast.show();
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
