/*
 * Base RxJava observer that turns every error into an ErrorResponseException and passes it to the
 * subclass's handleError, while ignoring completion. If the Context it was built with has already
 * been collected, errors are dropped silently.
 */
package com.youzan.mobile.remote.rx2.subscriber;

import android.content.Context;
import android.text.TextUtils;

import com.youzan.mobile.remote.R;
import com.youzan.mobile.remote.response.ErrorResponseException;

import io.reactivex.observers.DefaultObserver;

import java.lang.ref.WeakReference;

public abstract class BaseSubscriber<T> extends DefaultObserver<T> {

  /**
   * Held weakly so that a pending request does not keep the screen's Context reachable; getContext
   * returns null after collection.
   */
  private WeakReference<Context> mContext;

  public BaseSubscriber(Context context) {
    mContext = new WeakReference<>(context);
  }

  public Context getContext() {
    return mContext == null ? null : mContext.get();
  }

  @Override
  public void onError(Throwable e) {
    Context context = getContext();
    if (context == null) {
      return;
    }

    if (e != null && e instanceof ErrorResponseException) {
      handleError((ErrorResponseException) e);
    } else {
      // Any other throwable, including null, is wrapped with code 0. The wrapper uses the
      // throwable's message, or the request-failed string when that message is null or empty.
      String message = e != null && !TextUtils.isEmpty(e.getMessage()) ? e.getMessage()
          : context.getString(R.string.zan_remote_request_failed);
      ErrorResponseException errorResponseException = new ErrorResponseException(message, 0, e);
      handleError(errorResponseException);
    }
  }

  abstract public void handleError(ErrorResponseException e);

  @Override public void onComplete() {

  }
}
