/*
 * Around-closure whose state array holds, in order, the ErrorToastAction, the Toast and the
 * JoinPoint; run ignores its arguments and shows the toast through ErrorToastAction.showToast.
 */
package com.dornevik.kdt.business.user.ui.info;

import android.widget.Toast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ErrorToastClosure extends AroundClosure {

    public ErrorToastClosure(Object[] state){
        super(state);
    }

    @Override
    public Object run(Object[] args){
        Object[] state = this.state;
        ErrorToastAction aThis = (ErrorToastAction)state[0];
        Toast toast = (Toast)state[1];
        JoinPoint thisJoinPoint = (JoinPoint)state[2];
        ErrorToastAction.showToast(aThis, toast, thisJoinPoint);
        return null;
    }
}
