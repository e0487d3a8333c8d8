package com.youzan.mobile.marketing.groupsale.ui.activity

import android.widget.Toast

import com.dornevik.kdt.business.aspectj.ToastAspect

import io.reactivex.functions.Consumer

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

/**
 * Toasts the message of a failed detail load, with Toast.show() handed to ToastAspect like the
 * other group-sale consumers; a throwable without a message shows nothing.
 */
class GetDetailToastListener(private val activity: GroupSaleDetailActivity) : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        e.message?.also {
            val toast = Toast.makeText(activity, it, Toast.LENGTH_SHORT)
            val point = Factory.makeJP(toastShowPart, this, toast)
            // The closure state must stay in the order listener, toast, join point.
            ToastAspect.aspectOf().handleToastText(
                    GetDetailToastAjcClosure1(arrayOf<Any?>(this, toast, point)).linkClosureAndJoinPoint(4112))
        }
    }

    companion object {
        // Static join point of the Toast.show() call
        private val toastShowPart: JoinPoint.StaticPart

        init {
            val factory = Factory("GroupSaleDetailActivity.kt", GetDetailToastListener::class.java)
            toastShowPart = factory.makeSJP("method-call",
                    factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 1286)
        }

        @JvmStatic
        fun showToast(listener: GetDetailToastListener, toast: Toast, point: JoinPoint) {
            toast.show()
        }
    }
}
