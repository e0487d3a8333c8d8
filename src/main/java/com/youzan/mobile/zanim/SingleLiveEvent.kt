/*
 * A LiveData that hands each value set to its observer only once. setValue raises a pending flag,
 * and the wrapped observer clears it atomically before forwarding, so a redelivery after a
 * lifecycle restart is dropped.
 */
package com.youzan.mobile.zanim

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.support.annotation.MainThread
import android.util.Log
import java.util.concurrent.atomic.AtomicBoolean

class SingleLiveEvent<T> : MutableLiveData<T>() {

  private val pending = AtomicBoolean(false)

  @MainThread
  override fun observe(owner: LifecycleOwner, observer: Observer<T>) {
    if (hasActiveObservers()) {
      Log.w(tag, "Multiple observers registered but only one will be notified of changes.")
    }

    // Forward a value only once per setValue call
    super.observe(owner, object : Observer<T> {
      override fun onChanged(t: T?) {
        // With several observers registered, only the first one to clear the flag receives the
        // value.
        if (pending.compareAndSet(true, false)) {
          observer.onChanged(t)
        }
      }
    })
  }

  @MainThread
  override fun setValue(t: T?) {
    pending.set(true)
    super.setValue(t)
  }

  @MainThread
  fun clear() {
    setValue(null)
  }

  companion object {
    private val tag = "SingleLiveEvent"
  }
}
