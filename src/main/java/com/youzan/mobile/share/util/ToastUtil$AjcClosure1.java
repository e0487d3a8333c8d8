/*
 * AspectJ around-closure used by the resource-id showToast: when run, it passes its stored toast
 * and join point to ToastUtil.showToastAdvice.
 */
package com.youzan.mobile.share.util;

import android.widget.Toast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ToastUtil$AjcClosure1 extends AroundClosure {
    public ToastUtil$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ToastUtil.showToastAdvice((Toast) state[0], (JoinPoint) state[1]);
        return null;
    }
}
