/*
 * AspectJ around-closure for the QZone success toast. When the aspect proceeds, run ignores its
 * args and unpacks the stored state (callback, toast, join point) into showSuccessToast.
 */
package com.youzan.mobile.share.type;

import android.widget.Toast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ShareToQZoneItem$1$AjcClosure1 extends AroundClosure {
    public ShareToQZoneItem$1$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ShareToQZoneItem$1.showSuccessToast((ShareToQZoneItem$1) state[0], (Toast) state[1], (JoinPoint) state[2]);
        return null;
    }
}
