/*
 * When proceeded, run reads the toast from state slot 0 and the join point from slot 1 and hands
 * them to performSpareShowD.
 */
package com.dornevik.kdt.core.utils;

import android.widget.Toast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ToastUtils$AjcClosure5 extends AroundClosure {
    @Override
    public Object run(Object[] _AJC_Args) {
        Object[] state = this.state;
        ToastUtils.performSpareShowD((Toast) state[0], (JoinPoint) state[1]);
        return null;
    }
}
