/*
 * Carries the activity, Toast and JoinPoint, in that order, so ToastAspect can run the permission
 * warning toast through this AroundClosure; run ignores its arguments and calls
 * showPermissionToast.
 */
package com.youzan.mobile.share.ui;

import android.widget.Toast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ShareWantActivity$AjcClosure7 extends AroundClosure {
    public ShareWantActivity$AjcClosure7(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ShareWantActivity.showPermissionToast((ShareWantActivity) state[0], (Toast) state[1], (JoinPoint) state[2]);
        return null;
    }
}
