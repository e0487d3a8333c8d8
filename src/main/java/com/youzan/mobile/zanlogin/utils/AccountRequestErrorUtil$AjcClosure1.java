/*
 * Wraps a deferred Toast.show() call: run reads the toast and join point from the closure's state
 * array and hands both to AccountRequestErrorUtil.showToast.
 */
package com.youzan.mobile.zanlogin.utils;

import android.widget.Toast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AccountRequestErrorUtil$AjcClosure1 extends AroundClosure {
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AccountRequestErrorUtil.showToast((Toast) state[0], (JoinPoint) state[1]);
        return null;
    }
}
