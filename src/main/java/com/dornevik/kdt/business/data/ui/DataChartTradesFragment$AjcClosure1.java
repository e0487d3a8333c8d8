/*
 * Wraps the toast call from DataChartTradesFragment's onClick so ToastAspect can run it as around
 * advice; run unpacks the fragment, toast and join point held in state.
 */
package com.dornevik.kdt.business.data.ui;

import android.widget.Toast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DataChartTradesFragment$AjcClosure1 extends AroundClosure
{
    public DataChartTradesFragment$AjcClosure1(Object[] args)
    {
        super(args);
    }

    @Override
    public Object run(Object[] args)
    {
        Object[] state = this.state;
        DataChartTradesFragment.showToast((DataChartTradesFragment) state[0], (Toast) state[1], (JoinPoint) state[2]);
        return null;
    }
}
