/*
 * An AspectJ AroundClosure whose run unpacks its state array as observer, toast and join point, in
 * that order, and passes them to ToastObserver.showToast, always returning null.
 */
package com.youzan.mobile.servicecentersdk.remote;

import android.widget.Toast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ToastObserver$AjcClosure1 extends AroundClosure {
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
