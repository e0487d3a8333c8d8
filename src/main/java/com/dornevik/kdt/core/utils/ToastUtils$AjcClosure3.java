/*
 * Carries a text toast and its join point; when the around advice in ToastAspect proceeds, run
 * passes both to performTextShow, which shows it.
 */
package com.dornevik.kdt.core.utils;

import android.widget.Toast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ToastUtils$AjcClosure3 extends AroundClosure {
    public ToastUtils$AjcClosure3(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] _AJC_Args) {
        Object[] state = this.state;
        ToastUtils.performTextShow((Toast) state[0], (JoinPoint) state[1]);
        return null;
    }
}
