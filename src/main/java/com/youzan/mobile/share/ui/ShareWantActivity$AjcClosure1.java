/*
 * Carries the activity, Toast and JoinPoint, in that order, so ToastAspect can run the Weibo
 * success toast through this AroundClosure; run ignores its arguments and calls showSuccessToast.
 */
package com.youzan.mobile.share.ui;

import android.widget.Toast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ShareWantActivity$AjcClosure1 extends AroundClosure {
    public ShareWantActivity$AjcClosure1(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ShareWantActivity.showSuccessToast((ShareWantActivity) state[0], (Toast) state[1], (JoinPoint) state[2]);
        return null;
    }
}
