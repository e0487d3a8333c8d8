/*
 * An AroundClosure that takes a Toast and a JoinPoint from its state and passes them to
 * ToastUtils.showToastAdvice4, which shows the toast.
 */
package com.youzan.mobile.group_purchase.tool;

import android.widget.Toast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ToastUtils$AjcClosure7 extends AroundClosure {
    @Override
    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        ToastUtils.showToastAdvice4((Toast) state[0], (JoinPoint) state[1]);
        return null;
    }
}
