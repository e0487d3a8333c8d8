/*
 * AspectJ around-closure used by showDataFailToast: when run, it passes its stored toast and join
 * point to ToastUtil.showToast6.
 */
package com.youzan.mobile.share.util;

import android.widget.Toast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ToastUtil$AjcClosure9 extends AroundClosure {
    public ToastUtil$AjcClosure9(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ToastUtil.showToast6((Toast) state[0], (JoinPoint) state[1]);
        return null;
    }
}
