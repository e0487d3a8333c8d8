/*
 * Observes Throwable values and prints each non-null one's stack trace.
 */
package com.youzan.mobile.notice.frontend.setting

import android.arch.lifecycle.Observer

object ErrorLogObserver : Observer<Throwable> {
    override fun onChanged(error: Throwable?) {
        error?.printStackTrace()
    }
}
