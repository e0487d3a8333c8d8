/*
 * Adapts ShareActivity.showFailToast to an AroundClosure; run passes the state array's activity,
 * toast and join point on in that order.
 */
package com.youzan.mobile.share.ui;

import android.widget.Toast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ShowFailToastClosure extends AroundClosure {
  public ShowFailToastClosure(Object[] args) {
    super(args);
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    ShareActivity.showFailToast((ShareActivity) state[0], (Toast)state[1], (JoinPoint)state[2]);
    return null;
  }
}
