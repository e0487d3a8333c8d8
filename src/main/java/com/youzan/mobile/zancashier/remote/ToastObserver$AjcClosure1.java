/*
 * Closure handed to ToastAspect for a ToastObserver toast. Its state holds the observer, the toast
 * and the join point in that order, and run unpacks them into ToastObserver.showToast.
 */
package com.youzan.mobile.zancashier.remote;

import android.widget.Toast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ToastObserver$AjcClosure1 extends org.aspectj.runtime.internal.AroundClosure {
    public ToastObserver$AjcClosure1(Object[] args) {
super(args);
}

    @Override
    public Object run(Object[] args) {
Object[] state = this.state;
        ToastObserver.showToast((ToastObserver) state[0], (Toast) state[1], (JoinPoint) state[2]);
        return null;
    }
}
