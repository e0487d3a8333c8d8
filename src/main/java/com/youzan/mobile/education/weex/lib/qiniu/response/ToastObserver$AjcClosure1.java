/*
 * AroundClosure that carries the observer, toast and join point in its state array; when run, it
 * passes them to ToastObserver.showToast, which shows the toast.
 */
package com.youzan.mobile.education.weex.lib.qiniu.response;

import android.widget.Toast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ToastObserver$AjcClosure1 extends AroundClosure {
    public ToastObserver$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public java.lang.Object run(java.lang.Object[] args) {
        // The state array is the one given to the constructor, and its order (observer, toast,
        // join point) must match the casts below.
        Object[] state = (Object[]) this.state;
        ToastObserver.showToast(
                (ToastObserver) state[0],
                (Toast) state[1],
                (JoinPoint) state[2]
        );
        // Returns null because the wrapped show call returns nothing.
        return null;
    }
}
