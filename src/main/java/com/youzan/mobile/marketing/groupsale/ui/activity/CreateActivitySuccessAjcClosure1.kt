/*
 * AspectJ around closure: run() casts its three state entries back to the consumer, the Toast and
 * the JoinPoint, calls CreateActivitySuccessConsumer.showToast and returns null.
 */
package com.youzan.mobile.marketing.groupsale.ui.activity

import android.widget.Toast

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class CreateActivitySuccessAjcClosure1(material: Array<Any?>?) : AroundClosure(material) {

    @Throws(Throwable::class)
    override fun run(args: Array<Any>): Any? {
        CreateActivitySuccessConsumer.showToast(this.state[0] as CreateActivitySuccessConsumer, this.state[1] as Toast, this.state[2] as JoinPoint)
        return null
    }
}
