/*
 * An AspectJ AroundClosure that ConversationConsumer hands to ToastAspect.handleToastText; when
 * run, it casts its stored state back to consumer, toast and join point and calls
 * ConversationConsumer.showToast.
 */
package com.dornevik.kdt.business.user.ui.coupon;

import android.widget.Toast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ConversationConsumer$AjcClosure1 extends AroundClosure {
    public ConversationConsumer$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The casts rely on the order in which ConversationConsumer fills the state array:
        // consumer, then toast, then join point.
        ConversationConsumer.showToast((ConversationConsumer) state[0], (Toast) state[1], (JoinPoint) state[2]);
        return null;
    }
}
