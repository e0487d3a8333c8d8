/*
 * Around-closure that, when the aspect proceeds, unpacks its state array as the handler, the Toast
 * and the join point. It calls SendGoodsFragment$41.showToast, which shows the toast, and then
 * returns null.
 */
package com.dornevik.kdt.business.trade.ui;

import android.widget.Toast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SendGoodsFragment$41$AjcClosure1 extends AroundClosure
{
    public SendGoodsFragment$41$AjcClosure1(final Object[] array) {
        super(array);
    }
    
    @Override
    public Object run(final Object[] array) {
        final Object[] state = this.state;
        SendGoodsFragment$41.showToast((SendGoodsFragment$41)state[0], (Toast)state[1], (JoinPoint)state[2]);
        return null;
    }
}
