/*
 * The closure handed to ToastAspect: run unpacks the saved state array as view, toast and join
 * point, and calls QuantityView.showToast, which shows the toast.
 */
package com.youzan.mobile.zui.input;

import android.widget.Toast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class QuantityView$AjcClosure1 extends AroundClosure {

    public QuantityView$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        QuantityView.showToast((QuantityView) state[0], (Toast) state[1], (JoinPoint) state[2]);
        return null;
    }
}
