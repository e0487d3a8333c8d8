/*
 * Unpacks the state array from OrderMessageCheckedErrorToast.invoke as owner, toast and join
 * point, then shows the toast; the run arguments themselves are never read.
 */
package com.youzan.mobile.notice.frontend.setting

import android.widget.Toast
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class OrderMessageCheckedToastClosure : AroundClosure {
    constructor(args: Array<Any>) : super(args) {}

    override fun run(args: Array<Any>): Any? {
        OrderMessageCheckedErrorToast.showToast(
            this.state[0] as OrderMessageCheckedErrorToast,
            this.state[1] as Toast,
            this.state[2] as JoinPoint
        )
        return null
    }
}
