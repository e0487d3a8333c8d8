/*
 * An AroundClosure whose state holds a Toast and its JoinPoint. Running it calls
 * ToastUtils.showToastAdvice1, which shows the toast; showResIdToast passes it to ToastAspect.
 */
package com.youzan.mobile.group_purchase.tool;

import android.widget.Toast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ToastUtils$AjcClosure1 extends AroundClosure {
    public ToastUtils$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        ToastUtils.showToastAdvice1((Toast) state[0], (JoinPoint) state[1]);
        return null;
    }
}
