/*
 * An AspectJ around-closure that unpacks its saved state and calls
 * CustomerDetailFragment$3.showNotFoundToast, letting ToastAspect run the Toast.show call through
 * it.
 */
package com.dornevik.kdt.business.user.ui.detail;

import android.widget.Toast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CustomerDetailFragment$3$AjcClosure1 extends AroundClosure {
    public CustomerDetailFragment$3$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The casts rely on the state order {observer, toast, join point} built in
        // CustomerDetailFragment$3.onNext.
        CustomerDetailFragment$3.showNotFoundToast((CustomerDetailFragment$3) state[0], (Toast) state[1], (JoinPoint) state[2]);
        return null;
    }
}
