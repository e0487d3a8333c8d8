/*
 * Reports a failed fan search by showing the error message as a short toast, routing the show call
 * through ToastAspect instead of calling it directly. The static join point is built once when the
 * class loads. Each accept call builds a join point and a closure around the new toast and hands
 * the closure to the aspect's handleToastText, so showToast is reached only if the aspect runs the
 * closure. Any exception along the way is printed rather than propagated.
 */
package com.dornevik.kdt.business.customer.ui.search;

import android.widget.Toast;

import com.dornevik.kdt.business.aspectj.ToastAspect;

import io.reactivex.functions.Consumer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class SearchResultFragment$3 implements Consumer<Throwable> {
    private static JoinPoint.StaticPart toastShowJoinPoint = null;
    final SearchResultFragment fragment;

    static {
        initToastJoinPoints();
    }

    SearchResultFragment$3(SearchResultFragment fragment) {
        this.fragment = fragment;
    }

    private static void initToastJoinPoints() {
        Factory factory;
        toastShowJoinPoint = (factory = new Factory("SearchResultFragment.java", SearchResultFragment$3.class))
                .makeSJP("method-call", factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 138);
    }

    @Override
    public void accept(Throwable throwable) {
        try {
            // Skipped when the fragment has no context, since Toast.makeText needs one.
            if (this.fragment.getContext() != null) {
                Toast toast = Toast.makeText(this.fragment.getContext(), throwable.getMessage(), Toast.LENGTH_SHORT);
                JoinPoint jp = Factory.makeJP(toastShowJoinPoint, this, toast);
                ToastAspect aspect = ToastAspect.aspectOf();
                // The toast is shown through the aspect's around advice
                aspect.handleToastText(new SearchResultFragment$3$AjcClosure1(new Object[]{this, toast, jp}).linkClosureAndJoinPoint(4112));
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    static final void showToast(SearchResultFragment$3 consumer, Toast toast, JoinPoint joinPoint) {
        toast.show();
    }
}
