/*
 * AspectJ around-closure used by the string showToast: when run, it passes its stored toast and
 * join point to ToastUtil.showToast3.
 */
package com.youzan.mobile.share.util;

import android.widget.Toast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ToastUtil$AjcClosure3 extends AroundClosure {
    public ToastUtil$AjcClosure3(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ToastUtil.showToast3((Toast) state[0], (JoinPoint) state[1]);
        return null;
    }
}
