/*
 * The error side of the fans-detail subscription. It always hides the fragment's progress, then
 * shows the throwable's message in a toast through ToastAspect, using the same join point and
 * closure pattern as ConversationConsumer.
 */
package com.dornevik.kdt.business.user.ui.coupon;

import android.widget.Toast;

import com.dornevik.kdt.business.aspectj.ToastAspect;

import io.reactivex.functions.Consumer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 接口调用异常处理
 */
class ErrorConsumer implements Consumer<Throwable> {
    final UserCouponListFragment fragment;

    ErrorConsumer(UserCouponListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        // Runs even for a null throwable, so the spinner never stays up after a failure.
        fragment.hideProgress();
        if (throwable != null) {
            try {
                // No toast is shown when the message is null or the fragment has no context, for
                // example after it has been detached.
                if (throwable.getMessage() != null && fragment.getContext() != null) {
                    Toast toast = Toast.makeText(fragment.getContext(), throwable.getMessage(), Toast.LENGTH_SHORT);
                    // Toast 的显示交给 ToastAspect 处理
                    JoinPoint joinPoint = Factory.makeJP(toastPointcut, this, toast);
                    ToastAspect aspect = ToastAspect.aspectOf();
                    Object[] closureState = {this, toast, joinPoint};
                    aspect.handleToastText(new ErrorConsumer$AjcClosure1(closureState).linkClosureAndJoinPoint(4112));
                }
            } catch (Throwable e) {
                // Anything thrown while building or showing the toast is printed here rather than
                // passed back to the subscriber.
                e.printStackTrace();
            }
        }
    }

    private static JoinPoint.StaticPart toastPointcut = null;

    static {
        Factory factory = new Factory("UserCouponListFragment.java", ErrorConsumer.class);
        // Same Toast.show static part as ConversationConsumer, declared here for this class.
        toastPointcut = factory.makeSJP("method-call", factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 165);
    }

    static final void showToast(ErrorConsumer consumer, Toast toast, JoinPoint joinPoint) {
        toast.show();
    }
}
