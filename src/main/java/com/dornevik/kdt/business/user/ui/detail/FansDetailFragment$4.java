/*
 * Error consumer for the same fans-detail request: it shows the throwable's message as a toast
 * routed through ToastAspect. It stays silent when the throwable or its message is null, or when
 * the fragment has no context. Any failure while building or showing the toast is printed rather
 * than rethrown, so this error path does not throw itself.
 */
package com.dornevik.kdt.business.user.ui.detail;

import android.widget.Toast;

import com.dornevik.kdt.business.aspectj.ToastAspect;

import io.reactivex.functions.Consumer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class FansDetailFragment$4 implements Consumer<Throwable> {
    final FansDetailFragment fragment;

    FansDetailFragment$4(FansDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        try {
            // The context check matters because the response can arrive after the fragment has
            // left its host, and Toast.makeText needs a non-null context.
            if (null != throwable
                    && null != throwable.getMessage()
                    && null != fragment.getContext()) {
                // the toast is shown through ToastAspect
                Toast toast = Toast.makeText(fragment.getContext(), throwable.getMessage(), Toast.LENGTH_SHORT);
                JoinPoint joinPoint = Factory.makeJP(toastShowJoinPoint, this, toast);
                ToastAspect aspect = ToastAspect.aspectOf();
                Object[] closureState = {this, toast, joinPoint};
                aspect.handleToastText(new FansDetailFragment$4$AjcClosure1(closureState).linkClosureAndJoinPoint(4112));
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @SuppressWarnings("all")
    private static JoinPoint.StaticPart toastShowJoinPoint;

    static {
        initToastJoinPoints();
    }


    private static void initToastJoinPoints() {
        Factory factory = new Factory("FansDetailFragment.java", FansDetailFragment$4.class);
        toastShowJoinPoint = factory.makeSJP(
                "method-call", factory.makeMethodSig(
                        "1", "show", "android.widget.Toast", "", "", "", "void"), 414
        );
    }


    /**
     * Reached from FansDetailFragment$4$AjcClosure1.run; this is where the error toast is shown.
     */
    static final void showToastText(FansDetailFragment$4 consumer, Toast toast, JoinPoint joinPoint) {
        toast.show();
    }
}
