/*
 * An AspectJ around closure for ToastUtil.showToast: run ignores its argument and passes the toast
 * at state[0] and the join point at state[1] to showToastAdvice.
 */
package com.dornevik.kdt.core.utils;

import android.widget.Toast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ToastUtilClosure1 extends AroundClosure {
    public ToastUtilClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] state) {
        ToastUtil.showToastAdvice((Toast) this.state[0], (JoinPoint) this.state[1]);
        return null;
    }
}
