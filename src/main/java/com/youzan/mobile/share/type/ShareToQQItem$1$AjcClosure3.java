/*
 * AspectJ around-closure for the QQ cancel toast. When the aspect proceeds, run ignores its args
 * and unpacks the stored state (callback, toast, join point) into showCancelToast.
 */
package com.youzan.mobile.share.type;

import android.widget.Toast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ShareToQQItem$1$AjcClosure3 extends AroundClosure {
    public ShareToQQItem$1$AjcClosure3(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ShareToQQItem$1.showCancelToast((ShareToQQItem$1) state[0], (Toast) state[1], (JoinPoint) state[2]);
        return null;
    }
}
