/*
 * Error-handling observer that shows each error as a short Toast with text from
 * Errors.formatMessage. Instead of calling show directly, onErrorResponse makes a JoinPoint for
 * the Toast.show call from the static part that initStaticParts registers once at class load. It
 * wraps the observer, toast and join point in a ToastObserver$AjcClosure1 and hands it to
 * ToastAspect.handleToastText; the toast appears when that closure runs showToast.
 */
package com.youzan.mobile.education.weex.lib.qiniu.response;

import android.content.Context;
import android.widget.Toast;

import com.dornevik.kdt.business.aspectj.ToastAspect;
import com.youzan.mobile.remote.internal.Errors;
import com.youzan.mobile.remote.response.ErrorResponseException;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public abstract class ToastObserver<T> extends BaseObserver<T> {
    /**
     * Built once in the static block and reused by makeJP on every error.
     */
    private static JoinPoint.StaticPart toastShowPart = null;

    static {
        initStaticParts();
    }

    public ToastObserver(Context context) {
        super(context);
    }

    // 注册 Toast.show() 调用的连接点，供 ToastAspect 拦截
    private static void initStaticParts() {
        Factory factory;
        toastShowPart = (factory = new Factory("ToastObserver.java", ToastObserver.class))
                .makeSJP("method-call", factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 23);
    }

    @Override
    public void onErrorResponse(ErrorResponseException e) {
        try {
            final Context context = getContext();
            // With no Context left, no toast is built or shown.
            if (context == null) {
                return;
            }

            Toast toast = Toast.makeText(context, Errors.formatMessage(e), Toast.LENGTH_SHORT);
            JoinPoint joinPoint = Factory.makeJP(toastShowPart, this, toast);
            ToastAspect aspect = ToastAspect.aspectOf();
            Object[] closureState = {this, toast, joinPoint};
            aspect.handleToastText(new ToastObserver$AjcClosure1(closureState).linkClosureAndJoinPoint(4112));
        } catch (Throwable thrown) {
            // rethrow passes any Throwable on, checked or not, without wrapping it.
            throw rethrow(thrown);
        }
    }

    static final void showToast(ToastObserver observer, Toast toast, JoinPoint joinPoint) {
        toast.show();
    }

    /**
     * The cast to T is unchecked and erased at run time, so the original Throwable is thrown
     * unchanged without being declared; the RuntimeException return type lets callers write throw
     * rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
