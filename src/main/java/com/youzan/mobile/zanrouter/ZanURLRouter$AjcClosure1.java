/*
 * Lets the ToastAspect advice run the deferred toast step: run unpacks the router, toast and join
 * point from the saved state array and calls ZanURLRouter.showToast.
 */
package com.youzan.mobile.zanrouter;

import android.widget.Toast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ZanURLRouter$AjcClosure1 extends AroundClosure {

    public ZanURLRouter$AjcClosure1(Object aobj[]) {
        super(aobj);
    }

    @Override
    public Object run(Object aobj[]) {
        Object[] obj = state;
        ZanURLRouter.showToast((ZanURLRouter) obj[0], (Toast) obj[1], (JoinPoint) obj[2]);
        return null;
    }
}
