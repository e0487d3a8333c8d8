/*
 * An AspectJ around closure whose run ignores its argument and passes state[0] as a Toast and
 * state[1] as a JoinPoint to showToastAdvice4.
 */
package com.dornevik.kdt.core.utils;

import android.widget.Toast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ToastUtilClosure9 extends AroundClosure {

    @Override
    public Object run(Object[] state) {
        ToastUtil.showToastAdvice4((Toast) this.state[0], (JoinPoint) this.state[1]);
        return null;
    }
}
