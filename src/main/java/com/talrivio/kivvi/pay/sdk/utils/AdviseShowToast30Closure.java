/*
 * Closure whose run takes a Toast and a JoinPoint from its state array and passes them to
 * ToastUtils.adviseShowToast30, returning null.
 */
package com.talrivio.kivvi.pay.sdk.utils;

import android.widget.Toast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AdviseShowToast30Closure extends AroundClosure {

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ToastUtils.adviseShowToast30((Toast) state[0], (JoinPoint) state[1]);
        return null;
    }
}
