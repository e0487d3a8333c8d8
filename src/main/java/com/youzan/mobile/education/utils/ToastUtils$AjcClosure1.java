/*
 * Wraps a toast and its join point as an AspectJ around-closure. When run, it ignores its
 * arguments and shows the stored toast through ToastUtils.showToastOne. ToastUtils.showToast uses
 * it.
 */
package com.youzan.mobile.education.utils;

import android.widget.Toast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ToastUtils$AjcClosure1 extends AroundClosure {
    public ToastUtils$AjcClosure1(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ToastUtils.showToastOne((Toast) state[0], (JoinPoint) state[1]);
        return null;
    }
}
