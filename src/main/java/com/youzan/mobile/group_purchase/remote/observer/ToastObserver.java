/*
 * A BaseObserver whose handleError shows the error as a short Toast. It does not call show
 * directly. It builds a JoinPoint for the show call from a static part created once at class load,
 * wraps the call in ToastObserver$AjcClosure1 and hands that to ToastAspect.handleToastText, which
 * may proceed through the closure to display it.
 */
package com.youzan.mobile.group_purchase.remote.observer;

import android.content.Context;
import android.widget.Toast;

import com.dornevik.kdt.business.aspectj.ToastAspect;
import com.youzan.mobile.remote.internal.Errors;
import com.youzan.mobile.remote.response.ErrorResponseException;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 默认带Toast弹窗的ResponseObserver。继承它可以自动处理服务端返回的错误，并展示相关的Toast信息。
 */
public abstract class ToastObserver<T> extends BaseObserver<T> {
    /**
     * Set once by the static initializer and reused by every handleError call to describe the show
     * call site.
     */
    private static JoinPoint.StaticPart showToastPart = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("ToastObserver.java", ToastObserver.class);
        showToastPart = factory.makeSJP("method-call", factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 23);
    }

    @Override
    public void handleError(ErrorResponseException error) {
        try {
            Context context = getContext();
            if (context == null) {
                return;
            }
            // Errors.formatMessage turns the error into the text that is shown.
            Toast loggedToast = Toast.makeText(context, Errors.formatMessage(error), Toast.LENGTH_SHORT);
            // Toast.show() 交由 ToastAspect 处理
            JoinPoint joinPoint = Factory.makeJP(showToastPart, this, loggedToast);
            ToastAspect aspect = ToastAspect.aspectOf();
            Object[] state = {this, loggedToast, joinPoint};
            // The toast appears only if the aspect proceeds through this closure, which ends in
            // showToast.
            aspect.handleToastText(new ToastObserver$AjcClosure1(state).linkClosureAndJoinPoint(4112));
        } catch (Throwable thrown) {
            // Checked throwables from the aspect call are rethrown unchanged, even though
            // handleError declares none.
            throw sneakyThrow(thrown);
        }
    }

    static final void showToast(ToastObserver observer, Toast loggedToast, JoinPoint joinPoint) {
        loggedToast.show();
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the inferred unchecked type lets any Throwable leave a method that declares
        // no checked exceptions.
        throw (T) thrown;
    }
}
