/*
 * AroundClosure that, when run, takes the callback, toast and join point from its state array in
 * that order and calls FenXiaoDetailFragment$2.showToast, which shows the toast.
 */
package com.dornevik.kdt.business.user.ui.fenxiao;

import android.widget.Toast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FenXiaoDetailFragment$2$AjcClosure1 extends AroundClosure {
    public FenXiaoDetailFragment$2$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        FenXiaoDetailFragment$2.showToast((FenXiaoDetailFragment$2)state[0], (Toast)state[1], (JoinPoint)state[2]);
        return null;
    }
}
