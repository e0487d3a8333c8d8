/*
 * Shows a short error toast when a click-triggered setting request fails. invoke resolves the
 * context and message text through the holder's adapter and its fragment. It then routes
 * Toast.show() through ToastAspect: a join point built from the shared static part, plus owner and
 * toast, goes into OrderMessageClickToastClosure, whose run calls showToast. The static part is
 * set once, in the companion's init block, before invoke can run.
 */
package com.youzan.mobile.notice.frontend.setting

import android.widget.Toast
import com.dornevik.kdt.business.aspectj.ToastAspect
import com.youzan.mobile.notice.R
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

internal class OrderMessageClickErrorToast(
    private val holder: NotificationSettingsFragment.SettingsAdapter.OrderMessageViewHolder
) : Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) {
        val context = holder.adapter.context2
        val toast = Toast.makeText(
            context,
            holder.adapter.fragment.getString(R.string.zanim_notice_set_error),
            Toast.LENGTH_SHORT
        )
        // The join point names this instance as caller and the toast as target, matching the order
        // the closure later casts.
        val point = Factory.makeJP(toastShowPart, this, toast)
        ToastAspect.aspectOf().handleToastText(
            OrderMessageClickToastClosure(
                arrayOf(
                    this, toast, point
                )
            ).linkClosureAndJoinPoint(4112)
        )
    }

    companion object {
        /**
         * 显示Toast
         */
        fun showToast(owner: OrderMessageClickErrorToast, toast: Toast, joinPoint: JoinPoint) {
            toast.show()
        }

        // Toast.show() 调用的静态连接点
        @JvmStatic
        private var toastShowPart: JoinPoint.StaticPart? = null
        @JvmStatic
        private fun initStaticParts() {
            // Builds one method-call signature for Toast.show, stored in toastShowPart and shared
            // by every instance of this class.
            val factory = Factory("NotificationSettingsFragment.kt", OrderMessageClickErrorToast::class.java)
            toastShowPart = factory.makeSJP(
                "method-call",
                factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"),
                324
            )
        }

        init {
            initStaticParts()
        }
    }
}
