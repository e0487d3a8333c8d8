/*
 * AspectJ around-closure that replays a toast display. run unpacks the stored state into receiver,
 * toast and join point and forwards them to DownloadReceiver.showToast.
 */
package com.youzan.mobile.updater;

import android.widget.Toast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DownloadReceiver$AjcClosure1 extends AroundClosure {
  public DownloadReceiver$AjcClosure1(Object[] arguments) {
    super(arguments);
  }

  @Override
  public Object run(Object[] arguments) {
    Object[] state = this.state;
    DownloadReceiver.showToast((DownloadReceiver)state[0], (Toast)state[1], (JoinPoint)state[2]);
    return null;
  }
}
