/*
 * An AroundClosure whose state holds a Toast and its JoinPoint. Running it calls
 * ToastUtils.showToastAdvice2, which shows the toast; showTextToast passes it to ToastAspect.
 */
package com.youzan.mobile.group_purchase.tool;

import android.widget.Toast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ToastUtils$AjcClosure3 extends AroundClosure {
    public ToastUtils$AjcClosure3(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        ToastUtils.showToastAdvice2((Toast) state[0], (JoinPoint) state[1]);
        return null;
    }
}
