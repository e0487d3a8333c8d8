/*
 * RxJava error consumer for the create request. It dismisses the activity's progress and, when the
 * Throwable carries a message, shows that message as a short Toast. The show() call is passed to
 * ToastAspect through CreateActivityErrorAjcClosure1. Its join point is built from the static part
 * that the companion prepares once.
 */
package com.youzan.mobile.marketing.groupsale.ui.activity

import android.widget.Toast

import com.dornevik.kdt.business.aspectj.ToastAspect

import io.reactivex.functions.Consumer

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

class CreateActivityErrorConsumer(private val activity: GroupSaleDetailActivity) : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        activity.dismissProgress()
        // A null message shows no toast; the progress is still dismissed first.
        e.message?.also {
            val toast = Toast.makeText(activity, it, Toast.LENGTH_SHORT)
            // Toast.show() is handed to ToastAspect as an around advice
            val point = Factory.makeJP(toastShowPart, this, toast)
            ToastAspect.aspectOf().handleToastText(
                    CreateActivityErrorAjcClosure1(arrayOf<Any?>(this, toast, point)).linkClosureAndJoinPoint(4112))
        }
    }

    companion object {
        // Static join point of the Toast.show() call
        private val toastShowPart: JoinPoint.StaticPart

        init {
            val factory = Factory("GroupSaleDetailActivity.kt", CreateActivityErrorConsumer::class.java)
            toastShowPart = factory.makeSJP("method-call",
                    factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 1286)
        }

        @JvmStatic
        fun showToast(consumer: CreateActivityErrorConsumer, toast: Toast, point: JoinPoint) {
            toast.show()
        }
    }
}
