/*
 * An AspectJ around closure for showToastWithContext: run ignores its argument and passes the
 * toast at state[0] and the join point at state[1] to showToastAdvice1.
 */
package com.dornevik.kdt.core.utils;

import android.widget.Toast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ToastUtilClosure3 extends AroundClosure {
    public ToastUtilClosure3(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] state) {
        ToastUtil.showToastAdvice1((Toast) this.state[0], (JoinPoint) this.state[1]);
        return null;
    }
}
