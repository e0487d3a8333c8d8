/*
 * Closure that keeps an observer, a Toast and a join point in its state array and, when run,
 * passes them to ToastObserver.showToast; the args parameter is ignored.
 */
package com.youzan.mobile.zanstore.remote;

import android.widget.Toast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ToastObserverShowClosure extends AroundClosure {

    public ToastObserverShowClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        JoinPoint joinPoint = (JoinPoint) state[2];
        ToastObserver.showToast((ToastObserver) state[0], (Toast) state[1], joinPoint);

        return null;
    }
}
