/*
 * Holds the arguments of a pending Toast.show call so that an around advice can run it later.
 */
package com.youzan.hybridweb.subscriber;

import android.widget.Toast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ToastSubscriber$AjcClosure1 extends AroundClosure {
    @Override
    public Object run(Object[] arg) {
        Object[] state = this.state;
        ToastSubscriber.showToastAdvice((ToastSubscriber) state[0], (Toast) state[1], (JoinPoint) state[2]);
        return null;
    }

    public ToastSubscriber$AjcClosure1(Object[] state) {
        super(state);
    }
}
