/*
 * Closure handed to the toast aspect; when run, it reads the toast and join point from its state
 * and calls AlertShower.showToast, which shows that toast.
 */
package com.youzan.mobile.zannet.internal;

import android.widget.Toast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AlertShower$AjcClosure1 extends AroundClosure {

    public AlertShower$AjcClosure1(Object[] args) {

        super(args);

    }

    @Override
    public Object run(Object[] args) {

        Object[] state = this.state;

        AlertShower.showToast((Toast) state[0], (JoinPoint) state[1]);

        return null;

    }
}
