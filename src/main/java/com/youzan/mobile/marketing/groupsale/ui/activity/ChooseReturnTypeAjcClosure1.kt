/*
 * AspectJ around closure: run() casts its three state entries back to the listener, the Toast and
 * the JoinPoint, calls ChooseReturnTypeClickListener.showToast and returns null.
 */
package com.youzan.mobile.marketing.groupsale.ui.activity

import android.widget.Toast

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class ChooseReturnTypeAjcClosure1(material: Array<Any?>?) : AroundClosure(material) {

    @Throws(Throwable::class)
    override fun run(args: Array<Any>): Any? {
        ChooseReturnTypeClickListener.showToast(this.state[0] as ChooseReturnTypeClickListener, this.state[1] as Toast, this.state[2] as JoinPoint)
        return null
    }
}
