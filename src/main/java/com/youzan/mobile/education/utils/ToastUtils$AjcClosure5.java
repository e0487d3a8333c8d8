/*
 * Around-closure that, when run, ignores its arguments and shows the toast held in the inherited
 * state array through ToastUtils.showToastThree.
 */
package com.youzan.mobile.education.utils;

import android.widget.Toast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ToastUtils$AjcClosure5 extends AroundClosure {
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ToastUtils.showToastThree((Toast) state[0], (JoinPoint) state[1]);
        return null;
    }
}
