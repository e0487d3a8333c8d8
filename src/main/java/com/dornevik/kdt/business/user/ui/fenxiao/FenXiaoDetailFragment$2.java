/*
 * Error callback for the fragment's seller team request. It builds a short toast with the fans
 * detail error text and, instead of calling show, hands a closure to ToastAspect.handleToastText.
 * The closure's run reaches showToast, so the toast appears only if the aspect runs it. The join
 * point static part for Toast.show is built once in the static initializer.
 */
package com.dornevik.kdt.business.user.ui.fenxiao;

import android.widget.Toast;

import com.dornevik.kdt.business.aspectj.ToastAspect;
import com.dornevik.kdt.business.user.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import rx.functions.Action1;

class FenXiaoDetailFragment$2 implements Action1<Throwable> {
    final FenXiaoDetailFragment fragment;
    private static JoinPoint.StaticPart showJoinPoint = null;

    FenXiaoDetailFragment$2(FenXiaoDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Throwable throwable){
        try {
            Toast toast = Toast.makeText(this.fragment.getContext(), R.string.request_error_fans_detail, Toast.LENGTH_SHORT);
            JoinPoint point = Factory.makeJP(showJoinPoint, this, toast);
            // Toast.show() is routed through ToastAspect
            ToastAspect aspect = ToastAspect.aspectOf();
            Object[] args = new Object[]{this, toast, point};
            aspect.handleToastText(new FenXiaoDetailFragment$2$AjcClosure1(args).linkClosureAndJoinPoint(4112));
            // Printed only when building and routing the toast did not throw; otherwise the catch
            // prints that exception instead.
            throwable.printStackTrace();
        } catch (Throwable throwable1) {
            throwable1.printStackTrace();
        }
    }

    static {
        initJoinPoint();
    }

    private static void initJoinPoint() {
        Factory factory = new Factory("FenXiaoDetailFragment.java", FenXiaoDetailFragment$2.class);
        showJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 203);
    }

    static final void showToast(FenXiaoDetailFragment$2 callback, Toast toast, JoinPoint point) {
        toast.show();
    }
}
