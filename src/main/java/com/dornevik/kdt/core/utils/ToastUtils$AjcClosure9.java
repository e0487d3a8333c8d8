/*
 * Carries the data-failed toast and its join point; when ToastAspect's around advice proceeds, run
 * calls performDataFailedShow, which shows the toast.
 */
package com.dornevik.kdt.core.utils;

import android.widget.Toast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ToastUtils$AjcClosure9 extends AroundClosure {
    public ToastUtils$AjcClosure9(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] _AJC_Args) {
        Object[] state = this.state;
        ToastUtils.performDataFailedShow((Toast) state[0], (JoinPoint) state[1]);
        return null;
    }
}
