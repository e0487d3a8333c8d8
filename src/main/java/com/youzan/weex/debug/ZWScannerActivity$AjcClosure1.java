/*
 * Closure handed to ToastAspect's around advice; running it unpacks the activity, toast and join
 * point from its state array and shows the toast.
 */
package com.youzan.weex.debug;

import android.widget.Toast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ZWScannerActivity$AjcClosure1 extends AroundClosure {
	public ZWScannerActivity$AjcClosure1(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		ZWScannerActivity.showToast((ZWScannerActivity) state[0], (Toast) state[1], (JoinPoint) state[2]);
		return null;
	}
}
