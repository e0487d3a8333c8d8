/*
 * BaseObserver that reports remote errors to the user as a short Toast carrying the formatted
 * error message. Instead of calling show directly, it builds an AspectJ join point for the
 * Toast.show call and passes a closure to ToastAspect.handleToastText. When that closure runs, it
 * reaches showToast, which shows the toast. The static join-point part is created once in the
 * class initializer, before any instance can report an error.
 */
package com.youzan.mobile.zancashier.remote;

import android.content.Context;
import android.widget.Toast;

import com.dornevik.kdt.business.aspectj.ToastAspect;
import com.youzan.mobile.remote.internal.Errors;
import com.youzan.mobile.remote.response.ErrorResponseException;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public abstract class ToastObserver<T> extends BaseObserver<T> {
    private static JoinPoint.StaticPart showJoinPoint = null;

    static {
        initJoinPoints();
    }

    public ToastObserver(Context context) {
        super(context);
    }

    /**
     * Describes the show call site once; every onResponseError reuses it to build its join point.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("ToastObserver.java", ToastObserver.class);
        showJoinPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 23);
    }

    @Override
    public void onResponseError(ErrorResponseException e){
        try {
            Context context = getContext();
            if (context == null){
                return;
            }
            Toast toast = Toast.makeText(context, Errors.formatMessage(e), Toast.LENGTH_SHORT);
            JoinPoint point = Factory.makeJP(showJoinPoint, this, toast);
            // Toast.show() is routed through ToastAspect
            ToastAspect aspect = ToastAspect.aspectOf();
            Object[] closureState = {this, toast, point};
            aspect.handleToastText(new ToastObserver$AjcClosure1(closureState).linkClosureAndJoinPoint(4112));
        } catch (Throwable throwable) {
            // rethrow throws the caught Throwable as is, checked ones included. The unchecked cast
            // to E lets it escape without wrapping or a throws clause.
            throw rethrow(throwable);
        }
    }

    static final void showToast(ToastObserver observer, Toast toast, JoinPoint point) {
        toast.show();
    }

    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
