/*
 * AspectJ around closure that, when run, unpacks the runnable, the Toast and the join point from
 * its state array and calls showToast, which shows the toast.
 */
package com.youzan.weex;

import android.widget.Toast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ZWeexManager$2$1$1$AjcClosure1 extends AroundClosure {
    public ZWeexManager$2$1$1$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ZWeexManager$2$1$1.showToast(((ZWeexManager$2$1$1) state[0]), (Toast) state[1], (JoinPoint) state[2]);
        return null;
    }
}
