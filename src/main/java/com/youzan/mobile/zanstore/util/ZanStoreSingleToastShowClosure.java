/*
 * Closure that, when run, passes the instance, Toast and join point held at indices 0, 1 and 2 of
 * its state array to ZanStoreSingleToast.showToast.
 */
package com.youzan.mobile.zanstore.util;

import android.widget.Toast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ZanStoreSingleToastShowClosure extends AroundClosure {

    @Override
    public Object run(Object[] args) {
        JoinPoint joinPoint = (JoinPoint) state[2];
        ZanStoreSingleToast.showToast((ZanStoreSingleToast) state[0], (Toast) state[1], joinPoint);

        return null;
    }
}
