/*
 * Same closure pattern for SettingStaticToast: run casts state entries 0, 1 and 2 to owner, Toast
 * and JoinPoint and calls its showToast, ignoring the run arguments.
 */
package com.youzan.mobile.notice.frontend.setting

import android.widget.Toast
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class SettingStaticToastClosure : AroundClosure {
    constructor(args: Array<Any>) : super(args) {}

    override fun run(args: Array<Any>): Any? {
        SettingStaticToast.showToast(
            this.state[0] as SettingStaticToast,
            this.state[1] as Toast,
            this.state[2] as JoinPoint
        )
        return null
    }
}
