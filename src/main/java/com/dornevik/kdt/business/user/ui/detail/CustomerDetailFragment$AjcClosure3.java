package com.dornevik.kdt.business.user.ui.detail;

import android.widget.Toast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-closure for the load error toast; state holds the fragment, toast and join point in that
 * order.
 */
public class CustomerDetailFragment$AjcClosure3 extends AroundClosure {
    public CustomerDetailFragment$AjcClosure3(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CustomerDetailFragment.showErrorToast((CustomerDetailFragment) state[0], (Toast) state[1], (JoinPoint) state[2]);
        return null;
    }
}
