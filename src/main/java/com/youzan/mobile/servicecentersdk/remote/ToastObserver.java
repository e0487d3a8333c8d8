/*
 * Shows a response error as a short Toast, but routes the Toast.show call through ToastAspect
 * instead of calling it directly. A static initializer builds the join-point description once;
 * onResponseError packs the observer, the toast and a join point into a ToastObserver$AjcClosure1,
 * whose run calls showToast.
 */
package com.youzan.mobile.servicecentersdk.remote;

import android.content.Context;
import android.widget.Toast;

import com.dornevik.kdt.business.aspectj.ToastAspect;
import com.youzan.mobile.remote.internal.Errors;
import com.youzan.mobile.remote.response.ErrorResponseException;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Base observer, to toast error or message.
 *
 */
public abstract class ToastObserver<T> extends BaseObserver<T> {

    /**
     * Built once in the static block and shared by every instance; it describes a call to
     * Toast.show.
     */
    private static JoinPoint.StaticPart toastShowJoinPoint = null;

    static {
        initJoinPoints();
    }

    public ToastObserver(Context context) {
        super(context);
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("ToastObserver.java", ToastObserver.class);
        toastShowJoinPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 23);
    }

    @Override
    public void onResponseError(ErrorResponseException e) {
        try {
            Context context = getContext();
            // If the context has been garbage-collected, no toast is created.
            if (context == null) {
                return;
            }
            final Toast toast = Toast.makeText(context, Errors.formatMessage(e), Toast.LENGTH_SHORT);
            // the call to Toast.show() is routed through ToastAspect
            JoinPoint joinPoint = Factory.makeJP(toastShowJoinPoint, this, toast);
            ToastAspect aspect = ToastAspect.aspectOf();
            Object[] state = {this, toast, joinPoint};
            aspect.handleToastText(new ToastObserver$AjcClosure1(state).linkClosureAndJoinPoint(4112));
        } catch (Throwable throwable) {
            // Lets any throwable, checked ones included, escape without a throws clause, since the
            // cast to E is unchecked.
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
