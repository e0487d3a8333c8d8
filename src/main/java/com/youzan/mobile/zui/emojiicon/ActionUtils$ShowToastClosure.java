/*
 * An AspectJ AroundClosure that ActionUtils.sendEmail hands to ToastAspect.handleToastText. run
 * takes the toast and join point from state slots 0 and 1 and calls ActionUtils.showToast, which
 * shows the toast.
 */
package com.youzan.mobile.zui.emojiicon;

import android.widget.Toast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ActionUtils$ShowToastClosure extends AroundClosure {
    public ActionUtils$ShowToastClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ActionUtils.showToast((Toast) state[0], (JoinPoint) state[1]);
        return null;
    }
}
