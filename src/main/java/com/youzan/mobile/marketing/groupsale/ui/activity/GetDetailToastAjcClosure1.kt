/*
 * AspectJ around closure whose run() casts its three state entries to a GetDetailToastListener, a
 * Toast and a JoinPoint, passes them to GetDetailToastListener.showToast and returns null.
 */
package com.youzan.mobile.marketing.groupsale.ui.activity

import android.widget.Toast

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class GetDetailToastAjcClosure1(material: Array<Any?>?) : AroundClosure(material) {

    @Throws(Throwable::class)
    override fun run(args: Array<Any>): Any? {
        GetDetailToastListener.showToast(this.state[0] as GetDetailToastListener, this.state[1] as Toast, this.state[2] as JoinPoint)
        return null
    }
}
