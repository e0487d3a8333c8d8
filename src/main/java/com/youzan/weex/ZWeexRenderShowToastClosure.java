/*
 * Holds the render, toast and join point as AspectJ closure state, so ToastAspect's advice can
 * proceed into ZWeexRender.showToast, which shows the toast.
 */
package com.youzan.weex;

import android.widget.Toast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ZWeexRenderShowToastClosure extends AroundClosure {

  public ZWeexRenderShowToastClosure(Object[] state) {
    super(state);
  }

  @Override
  public Object run(Object[] args) {
    Object[] state_array = this.state;
    ZWeexRender.showToast((ZWeexRender) state_array[0], (Toast) state_array[1], (JoinPoint) state_array[2]);
    return null;
  }
}
