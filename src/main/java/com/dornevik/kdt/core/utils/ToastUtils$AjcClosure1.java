/*
 * Holds a toast and its join point in the closure state so that ToastAspect's around advice, on
 * proceeding, calls performResShow and shows the toast.
 */
package com.dornevik.kdt.core.utils;

import android.widget.Toast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ToastUtils$AjcClosure1 extends AroundClosure {
    public ToastUtils$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] _AJC_Args) {
        Object[] state = this.state;
        ToastUtils.performResShow((Toast) state[0], (JoinPoint) state[1]);
        return null;
    }
}
