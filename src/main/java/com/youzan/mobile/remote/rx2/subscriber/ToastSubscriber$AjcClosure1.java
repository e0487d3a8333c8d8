/*
 * AspectJ around-closure: run unpacks the saved state array (subscriber, toast, join point) and
 * calls ToastSubscriber.showToast, which performs the actual Toast.show.
 */
package com.youzan.mobile.remote.rx2.subscriber;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ToastSubscriber$AjcClosure1 extends AroundClosure {
  public ToastSubscriber$AjcClosure1(Object[] args) {
    super(args);
  }

  @Override
  public java.lang.Object run(java.lang.Object[] args) {
    Object[] state = this.state;
    ToastSubscriber.showToast((ToastSubscriber) state[0], (android.widget.Toast) state[1],
        (JoinPoint) state[2]);
    return null;
  }
}
