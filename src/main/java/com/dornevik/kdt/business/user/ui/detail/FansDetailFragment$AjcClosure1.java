/*
 * Around-closure for the missing-fans-card toast in FansDetailFragment.onClick: run unpacks
 * fragment, toast and join point from the state array and calls FansDetailFragment.showToastText.
 */
package com.dornevik.kdt.business.user.ui.detail;

import android.widget.Toast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FansDetailFragment$AjcClosure1 extends AroundClosure {
    public FansDetailFragment$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        FansDetailFragment.showToastText((FansDetailFragment) state[0], (Toast) state[1], (JoinPoint) state[2]);
        return null;
    }
}
