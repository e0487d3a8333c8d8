/*
 * Closure for the QZone cancel toast, handed to ToastAspect so the aspect can proceed to show().
 */
package com.youzan.mobile.share.newtype;

import android.widget.Toast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Runs the cancel toast's show() call on behalf of ToastAspect.
public class QZoneShareCancelToastClosure extends AroundClosure
{
	public QZoneShareCancelToastClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// state is the array given to the constructor; its slots must stay callback, toast, join
		// point to match these casts.
		Object[] state = ((Object[]) this.state);
		QZoneShareToastCallback.showCancelToast(((QZoneShareToastCallback) state[0]), ((Toast) state[1]), ((JoinPoint) state[2]));
		return null;
    }
}
