/*
 * Unpacks the state array from SettingErrorToast.invoke as owner, toast and join point, and shows
 * the toast; the run arguments themselves are never read.
 */
package com.youzan.mobile.notice.frontend.setting

import android.widget.Toast
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class SettingToastClosure : AroundClosure {
    constructor(args: Array<Any>) : super(args) {}

    override fun run(args: Array<Any>): Any? {
        SettingErrorToast.showToast(
            this.state[0] as SettingErrorToast,
            this.state[1] as Toast,
            this.state[2] as JoinPoint
        )
        return null
    }
}
