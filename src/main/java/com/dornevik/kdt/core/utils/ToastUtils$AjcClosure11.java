/*
 * Carries the toast and join point for the request-failed message; when ToastAspect's advice
 * proceeds, run reads both from state and calls performRequestFailedShow.
 */
package com.dornevik.kdt.core.utils;

import android.widget.Toast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ToastUtils$AjcClosure11 extends AroundClosure {
    public ToastUtils$AjcClosure11(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] _AJC_Args) {
        Object[] state = this.state;
        ToastUtils.performRequestFailedShow((Toast) state[0], (JoinPoint) state[1]);
        return null;
    }
}
