/*
 * Unpacks the state array built in ActionErrorToast.invoke, always in the order owner, toast, join
 * point, and shows the toast; reordering that array makes the casts throw ClassCastException.
 */
package com.youzan.mobile.notice.frontend.setting

import android.widget.Toast
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class ActionToastClosure : AroundClosure {
    constructor(args: Array<Any>) : super(args) {}

    override fun run(args: Array<Any>): Any? {
        ActionErrorToast.showToast(
            this.state[0] as ActionErrorToast,
            this.state[1] as Toast,
            this.state[2] as JoinPoint
        )
        return null
    }
}
