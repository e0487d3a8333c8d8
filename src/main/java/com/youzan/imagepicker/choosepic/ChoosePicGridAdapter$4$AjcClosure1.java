/*
 * Holds the listener, the toast and the join point in a state array and, when run, passes them by
 * index to ChoosePicGridAdapter$4.showToast, which shows the toast.
 */
package com.youzan.imagepicker.choosepic;

import android.widget.Toast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChoosePicGridAdapter$4$AjcClosure1 extends AroundClosure {
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ChoosePicGridAdapter$4.showToast((ChoosePicGridAdapter$4) state[0], (Toast) state[1], (JoinPoint) state[2]);
        return null;
    }

    public ChoosePicGridAdapter$4$AjcClosure1(Object[] state) {
        super(state);
    }
}
