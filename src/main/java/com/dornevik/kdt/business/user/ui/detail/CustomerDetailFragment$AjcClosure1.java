package com.dornevik.kdt.business.user.ui.detail;

import android.widget.Toast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-closure for the no-fans-card toast; state holds the fragment, toast and join point in
 * that order.
 */
public class CustomerDetailFragment$AjcClosure1 extends AroundClosure {
    public CustomerDetailFragment$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CustomerDetailFragment.showNoFansCardToast((CustomerDetailFragment) state[0], (Toast) state[1], (JoinPoint) state[2]);
        return null;
    }
}
