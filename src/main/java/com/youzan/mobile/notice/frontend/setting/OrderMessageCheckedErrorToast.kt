/*
 * Shows a short error toast when saving a checked-state change fails, taking the context and
 * string straight from the holder's adapter and fragment. invoke makes the toast and builds a join
 * point against the static part that the companion's init block prepared. It wraps owner, toast
 * and join point in OrderMessageCheckedToastClosure and passes it to ToastAspect's
 * handleToastText, which ends in showToast.
 */
package com.youzan.mobile.notice.frontend.setting

import android.widget.Toast
import com.dornevik.kdt.business.aspectj.ToastAspect
import com.youzan.mobile.notice.R
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

internal class OrderMessageCheckedErrorToast(
    private val holder: NotificationSettingsFragment.SettingsAdapter.OrderMessageViewHolder
) : Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) {
        val context = holder.adapter.context2
        val toast = Toast.makeText(
            context,
            holder.adapter.fragment.getString(R.string.zanim_notice_set_error),
            Toast.LENGTH_SHORT
        )
        // makeJP binds the shared static part to this instance as caller and the toast as target;
        // the aspect gets both through the linked closure.
        val point = Factory.makeJP(toastShowPart, this, toast)
        ToastAspect.aspectOf().handleToastText(
            OrderMessageCheckedToastClosure(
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
        fun showToast(owner: OrderMessageCheckedErrorToast, toast: Toast, joinPoint: JoinPoint) {
            toast.show()
        }

        // Toast.show() 调用的静态连接点
        @JvmStatic
        private var toastShowPart: JoinPoint.StaticPart? = null
        @JvmStatic
        private fun initStaticParts() {
            // The factory records this class and the given file name in the show() method-call
            // signature that every instance reuses.
            val factory = Factory("NotificationSettingsFragment.kt", OrderMessageCheckedErrorToast::class.java)
            toastShowPart = factory.makeSJP(
                "method-call",
                factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"),
                429
            )
        }

        init {
            initStaticParts()
        }
    }
}
