/*
 * An AspectJ AroundClosure that LengthOfMixStringFilter hands to ToastAspect.handleToastText. run
 * reads the filter, toast and join point from state slots 0, 1 and 2, in the order
 * showMaxLengthToast puts them in. It then calls showToast, which shows the toast.
 */
package com.youzan.mobile.zui.edittext;

import android.widget.Toast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LengthOfMixStringFilter$ShowToastClosure extends AroundClosure {
    public LengthOfMixStringFilter$ShowToastClosure(java.lang.Object[] args) {
        super(args);
    }

    @Override
    public java.lang.Object run(java.lang.Object[] args) {
        Object[] state = this.state;
        LengthOfMixStringFilter.showToast((LengthOfMixStringFilter) state[0], (Toast) state[1], (JoinPoint) state[2]);
        return null;
    }
}
