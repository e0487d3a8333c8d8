/*
 * Wraps the toast's show call so that around-advice can run it later: run takes the Toast and
 * JoinPoint from state slots 0 and 1 and passes them to invokeToastShow.
 */
package com.youzan.mobile.live.util;

import android.widget.Toast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ZanLiveToastUtils$AjcClosure1 extends AroundClosure {
    public ZanLiveToastUtils$AjcClosure1(Object[] object) {
        super(object);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ZanLiveToastUtils.invokeToastShow((Toast) state[0], (JoinPoint) state[1]);
        return null;
    }
}
