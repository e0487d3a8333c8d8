/*
 * Closure built with a bindings array that becomes its state. Its run reads a Toast at index 0 and
 * a JoinPoint at index 1 and passes them to ToastUtils.adviseShowToast38.
 */
package com.talrivio.kivvi.pay.sdk.utils;

import android.widget.Toast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AdviseShowToast38Closure extends AroundClosure {

    public AdviseShowToast38Closure(Object[] bindings) {
        super(bindings);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ToastUtils.adviseShowToast38((Toast) state[0], (JoinPoint) state[1]);
        return null;
    }

}
