/*
 * An AroundClosure that keeps the observer, the Toast and its JoinPoint in its state array. When
 * run, it calls ToastObserver.showToast with them, so ToastAspect decides whether the toast is
 * shown.
 */
package com.youzan.mobile.group_purchase.remote.observer;

import android.widget.Toast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ToastObserver$AjcClosure1 extends AroundClosure {
    public ToastObserver$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        ToastObserver.showToast((ToastObserver) state[0], (Toast) state[1], (JoinPoint) state[2]);
        return null;
    }
}
