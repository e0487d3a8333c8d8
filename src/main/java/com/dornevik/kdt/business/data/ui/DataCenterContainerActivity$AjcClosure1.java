/*
 * AspectJ around-closure for the activity's Toast.show() call; run reads the activity, the toast
 * and the join point from its state, in that order, and passes them to showToast.
 */
package com.dornevik.kdt.business.data.ui;

import android.widget.Toast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DataCenterContainerActivity$AjcClosure1 extends AroundClosure {
    public DataCenterContainerActivity$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] objs = this.state;
        DataCenterContainerActivity.showToast((DataCenterContainerActivity) objs[0], (Toast) objs[1], (JoinPoint)objs[2]);
        return null;
    }
}
