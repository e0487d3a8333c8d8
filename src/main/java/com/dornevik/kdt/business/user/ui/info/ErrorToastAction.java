/*
 * Error handler for the fans info request. When the fragment still has a context, it builds a
 * short toast with the fans-detail error text. Instead of calling show directly, it passes the
 * toast to ToastAspect.handleToastText wrapped in an ErrorToastClosure, whose run ends in
 * showToast. A static JoinPoint.StaticPart describing a call to Toast.show is built once when the
 * class loads and reused for every call.
 */
package com.dornevik.kdt.business.user.ui.info;

import android.widget.Toast;

import com.dornevik.kdt.business.aspectj.ToastAspect;
import com.dornevik.kdt.business.user.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

import rx.functions.Action1;

class ErrorToastAction implements Action1<Throwable> {

    final FansBasicInfoFragment fragment;

    private static JoinPoint.StaticPart toastJoinPoint = null;

    static {
        initJoinPoint();
    }

    ErrorToastAction(FansBasicInfoFragment fragment) {
        this.fragment = fragment;
    }

    private static void initJoinPoint() {
        Factory factory;
        factory = new Factory("FansBasicInfoFragment.java", ErrorToastAction.class);
        toastJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "show", "android.widget.Toast",
                "", "", "", "void"), 193);
    }

    @Override
    public void call(Throwable throwable) {
        try {
            // Without a context no toast can be made, so the error is dropped.
            if (fragment.getContext() != null) {
                Toast toast = Toast.makeText(fragment.getContext(), R.string.request_error_fans_detail,
                        Toast.LENGTH_SHORT);
                JoinPoint jp = Factory.makeJP(toastJoinPoint, this, toast);
                ToastAspect aspect = ToastAspect.aspectOf();
                // The toast is shown through ToastAspect, which proceeds via the closure
                AroundClosure ac = new ErrorToastClosure(new Object[]{this,
                        toast, jp});
                aspect.handleToastText(ac.linkClosureAndJoinPoint(4112));
            }
        } catch (Throwable throwable1) {
            throwable1.printStackTrace();
        }
    }

    /**
     * Final step reached through the closure; the action and join point are accepted but only the
     * toast is used.
     */
    static final void showToast(ErrorToastAction action, Toast toast, JoinPoint joinPoint) {
        toast.show();
    }
}
