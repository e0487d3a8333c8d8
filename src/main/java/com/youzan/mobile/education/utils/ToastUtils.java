/*
 * Shows short toasts from a string resource or from literal text, passing each Toast.show call
 * through ToastAspect advice instead of calling it directly. Static join-point descriptors for the
 * show calls are built once, when the class loads. Each public method creates the toast and builds
 * a runtime join point from one descriptor. It then packs the toast and join point into a closure
 * and hands it to the aspect. The closure, when run, calls one of the showToast* helpers. A null
 * context makes either public method return without showing anything.
 */
package com.youzan.mobile.education.utils;

import android.content.Context;
import android.widget.Toast;

import com.dornevik.kdt.business.aspectj.ToastAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Toast工具类
 */
public class ToastUtils {
	/**
	 * Static descriptions of a call to Toast.show(). Each is null until initJoinPoints runs in the
	 * static block.
	 */
	private static JoinPoint.StaticPart showCallAtLine10 = null;
	private static JoinPoint.StaticPart showCallAtLine15 = null;
	private static JoinPoint.StaticPart showCallAtLine20 = null;
	private static JoinPoint.StaticPart showCallAtLine25 = null;

	static {
		// Must run before any show method, because makeJP reads these static parts.
		initJoinPoints();
	}

	// Toast.show() 调用的静态连接点，交给 ToastAspect 处理
	private static void initJoinPoints() {
		Factory factory = new Factory("ToastUtils.java", ToastUtils.class);
		// makeMethodSig arguments: modifiers "1" (public), method name "show", declaring type
		// Toast, empty parameter types, parameter names and exceptions, and return type void.
		showCallAtLine10 = factory.makeSJP("method-call", factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 10);
		showCallAtLine15 = factory.makeSJP("method-call", factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 15);
		showCallAtLine20 = factory.makeSJP("method-call", factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 20);
		showCallAtLine25 = factory.makeSJP("method-call", factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 25);
	}

	static final void showToastTwo(Toast toast, JoinPoint point) {
		toast.show();
	}

	static final void showToastThree(Toast toast, JoinPoint point) {
		toast.show();
	}

	static final void showToastFour(Toast toast, JoinPoint point) {
		toast.show();
	}

	/**
	 * Shows the resource text with Toast.LENGTH_SHORT through closure 1 and showToastOne.
	 */
	public static void showToast(Context context, int resId) {
		try {
			if (context == null) {
				return;
			}
			Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
			// Static context, so the join point has no "this" object; the toast is its target.
			JoinPoint point = Factory.makeJP(showCallAtLine10, null, toast);
			ToastAspect aspect = ToastAspect.aspectOf();
			Object[] state = {toast, point};
			// The aspect receives the closure linked to its join point. The toast appears only
			// when the advice proceeds, which runs ToastUtils$AjcClosure1.run.
			aspect.handleToastText(new ToastUtils$AjcClosure1(state).linkClosureAndJoinPoint(16));
		} catch (Throwable throwable) {
			// Any throwable from the advice, checked or unchecked, leaves this method unchanged
			// through rethrow.
			throw rethrow(throwable);
		}
	}

	static final void showToastOne(Toast toast, JoinPoint point) {
		toast.show();
	}

	/**
	 * Same flow as showToast, but for literal text, using closure 3 and showToastTwo.
	 */
	public static void showToastText(Context context, String text) {
		try {
			if (context == null) {
				return;
			}
			Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
			JoinPoint point = Factory.makeJP(showCallAtLine15, null, toast);
			ToastAspect aspect = ToastAspect.aspectOf();
			Object[] state = {toast, point};
			aspect.handleToastText(new ToastUtils$AjcClosure3(state).linkClosureAndJoinPoint(16));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	/**
	 * Throws the given throwable as is. The cast to the type variable is unchecked and erased, so
	 * checked exceptions pass through with no wrapping and no throws clause at the caller. The
	 * method never returns. Its RuntimeException return type lets callers write "throw
	 * rethrow(t)".
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
