/*
 * Closure for the QZone success toast, handed to ToastAspect so the aspect can proceed to show().
 */
package com.youzan.mobile.share.newtype;

import android.widget.Toast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Runs the success toast's show() call on behalf of ToastAspect.
public class QZoneShareSuccessToastClosure extends AroundClosure
{
	public QZoneShareSuccessToastClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// state is the array given to the constructor; its slots must stay callback, toast, join
		// point to match these casts.
		Object[] state = ((Object[]) this.state);
		QZoneShareToastCallback.showSuccessToast(((QZoneShareToastCallback) state[0]), ((Toast) state[1]), ((JoinPoint) state[2]));
		return null;
    }
}
