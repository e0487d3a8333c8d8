/*
 * Shows each request error as a short Toast without calling show directly. handleError formats the
 * error into a toast, builds a join point for the show call, packs (this, toast, point) into an
 * AjcClosure1, and hands the closure to ToastAspect.handleToastText. Only the closure's run
 * reaches showToast and the real Toast.show. Nothing is shown once the context is gone.
 */
package com.youzan.mobile.remote.rx2.subscriber;

import android.content.Context;
import android.widget.Toast;

import com.dornevik.kdt.business.aspectj.ToastAspect;
import com.youzan.mobile.remote.internal.Errors;
import com.youzan.mobile.remote.response.ErrorResponseException;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public abstract class ToastSubscriber<T> extends BaseSubscriber<T> {
    /**
     * Describes the Toast.show call site; built once in the static initializer and reused for
     * every error.
     */
    private static JoinPoint.StaticPart showStaticPart = null;

    static {
        initStaticParts();
    }

    public ToastSubscriber(Context context) {
        super(context);
    }

    private static void initStaticParts() {
        Factory factory;
        showStaticPart = (factory = new Factory("ToastSubscriber.java", ToastSubscriber.class))
                .makeSJP("method-call", factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 19);
    }

    @Override
    public void handleError(ErrorResponseException e) {
        try {
            Context context = getContext();
            if (context == null) {
                return;
            }
            Toast toast = Toast.makeText(context, Errors.formatMessage(e), Toast.LENGTH_SHORT);
            // Toast.show() is routed through ToastAspect
            JoinPoint point = Factory.makeJP(showStaticPart, this, toast);
            ToastAspect aspect = ToastAspect.aspectOf();
            Object[] state = {this, toast, point};
            aspect.handleToastText(new ToastSubscriber$AjcClosure1(state).linkClosureAndJoinPoint(4112));
        } catch (Throwable thrown) {
            // sneakyThrow rethrows any Throwable unchanged, checked ones included, without this
            // method having to declare it.
            throw sneakyThrow(thrown);
        }
    }

    static final void showToast(ToastSubscriber subscriber, Toast toast, JoinPoint point) {
        toast.show();
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
