/*
 * AspectJ around-closure for the Toast.show call. It unpacks the cashier, the toast and the join
 * point from its state array, in that order, and calls SunMiCashier.showToast.
 */
package com.youzan.cashier.support.oem.sunmi;

import android.widget.Toast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SunMiCashier$AjcClosure1 extends AroundClosure {

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SunMiCashier.showToast((SunMiCashier) state[0], (Toast) state[1], (JoinPoint) state[2]);
        return null;
    }
}
