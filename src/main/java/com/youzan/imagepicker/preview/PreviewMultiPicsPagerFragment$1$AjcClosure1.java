/*
 * AspectJ around-closure for the over-limit toast. run unpacks the state array in the order
 * {listener, toast, join point} and passes it to PreviewMultiPicsPagerFragment$1.showToast,
 * returning null.
 */
package com.youzan.imagepicker.preview;

import android.widget.Toast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PreviewMultiPicsPagerFragment$1$AjcClosure1 extends AroundClosure {
    public PreviewMultiPicsPagerFragment$1$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // These casts depend on the array order built in onClick. Changing the order there breaks
        // this with a ClassCastException.
        PreviewMultiPicsPagerFragment$1.showToast((PreviewMultiPicsPagerFragment$1) state[0], (Toast) state[1], (JoinPoint) state[2]);
        return null;
    }
}
