/*
 * Rx error action for SendGoodsFragment that shows the throwable's message as a short toast. The
 * Toast.show call is routed through ToastAspect's handleToastText by way of
 * SendGoodsFragment$41$AjcClosure1. The static join-point descriptor is built once when the class
 * loads and reused on every call, and showToast is the body the closure runs when the advice
 * proceeds.
 */
package com.dornevik.kdt.business.trade.ui;

import android.widget.Toast;

import com.dornevik.kdt.business.aspectj.ToastAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import rx.functions.Action1;

class SendGoodsFragment$41 implements Action1<Throwable>
{
    private static JoinPoint.StaticPart toastShowJoinPoint = null;
    final SendGoodsFragment fragment;
    
    static {
        initToastJoinPoints();
    }
    
    SendGoodsFragment$41(final SendGoodsFragment fragment) {
        this.fragment = fragment;
    }
    
    /**
     * Describes the Toast.show method call as a static join point tied to SendGoodsFragment.java.
     * makeJP later pairs it with this handler and the toast.
     */
    private static void initToastJoinPoints() {
        final Factory factory = new Factory("SendGoodsFragment.java", SendGoodsFragment$41.class);
        SendGoodsFragment$41.toastShowJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 2053);
    }
    
    static final void showToast(final SendGoodsFragment$41 handler, final Toast toast, final JoinPoint joinPoint) {
        toast.show();
    }
    
    @Override
    public void call(final Throwable t) {
        try {
            // No toast is built without a throwable, a message and an attached context. The catch
            // below absorbs anything thrown inside this block and prints it.
            if (t != null && t.getMessage() != null && this.fragment.getContext() != null) {
                final Toast toast = Toast.makeText(this.fragment.getContext(), t.getMessage(), Toast.LENGTH_SHORT);
                final JoinPoint joinPoint = Factory.makeJP(SendGoodsFragment$41.toastShowJoinPoint, this, toast);
                final ToastAspect aspect = ToastAspect.aspectOf();
                final Object[] state = {this, toast, joinPoint};
                // the toast is shown through the aspect's around advice
                aspect.handleToastText(new SendGoodsFragment$41$AjcClosure1(state).linkClosureAndJoinPoint(4112));
            }
            t.printStackTrace();
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
