/*
 * Unpacks the state array from OrderMessageClickErrorToast.invoke as owner, toast and join point,
 * and shows the toast; the run arguments themselves are never read.
 */
package com.youzan.mobile.notice.frontend.setting

import android.widget.Toast
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class OrderMessageClickToastClosure : AroundClosure {
    constructor(args: Array<Any>) : super(args) {}

    override fun run(args: Array<Any>): Any? {
        OrderMessageClickErrorToast.showToast(
            this.state[0] as OrderMessageClickErrorToast,
            this.state[1] as Toast,
            this.state[2] as JoinPoint
        )
        return null
    }
}
