/*
 * run reads the Toast and the JoinPoint from state, in that order, and passes them to showToast.
 */
package com.youzan.wantui.widget

import android.widget.Toast
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

internal class ToastShowClosure(t: Array<Any?>?) : AroundClosure(t) {
    override fun run(args: Array<Any?>?): Any? {
        showToast((this.state[0] as Toast), (this.state[1] as JoinPoint))
        return null
    }

}
