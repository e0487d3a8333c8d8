/*
 * Packages a pending Toast display as an AspectJ around-closure that advice can run later.
 */
package com.youzan.mobile.notice.frontend.main

import android.widget.Toast

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class ShowToastClosure(paramsWrapper: Array<Any>) : AroundClosure(paramsWrapper) {
    public override fun run(paramsWrapper: Array<Any>): Any? {
        val state = state
        // The state order must match the array built in ThrowableObserver.
        ThrowableObserver.showToast(state[0] as ThrowableObserver<*>, state[1] as Toast, state[2] as JoinPoint)
        return null
    }
}
