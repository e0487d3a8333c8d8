/*
 * Carries the toast-showing call as an AspectJ around closure: the state array holds the consumer,
 * the toast and the join point, and run unpacks them into SearchResultFragment$3.showToast,
 * returning null.
 */
package com.dornevik.kdt.business.customer.ui.search;

import android.widget.Toast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SearchResultFragment$3$AjcClosure1 extends AroundClosure {
    public SearchResultFragment$3$AjcClosure1(Object[] args) {
            super(args);
        }

    @Override
    public Object run(Object[] args) {
            Object[] state = this.state;
            SearchResultFragment$3.showToast((SearchResultFragment$3) state[0], (Toast) state[1], (JoinPoint) state[2]);
            return null;
        }
}
