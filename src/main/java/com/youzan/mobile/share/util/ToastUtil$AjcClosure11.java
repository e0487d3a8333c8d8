/*
 * AspectJ around-closure whose run casts state[0] to a Toast and state[1] to a join point and
 * passes them to ToastUtil.showToast2.
 */
package com.youzan.mobile.share.util;

import android.widget.Toast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ToastUtil$AjcClosure11 extends AroundClosure {
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ToastUtil.showToast2((Toast) state[0], (JoinPoint) state[1]);
        return null;
    }
}
