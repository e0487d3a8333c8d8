/*
 * Shows a short error toast when a voice-switch request fails, passing the Toast.show() call
 * through ToastAspect's around advice instead of calling it directly. invoke builds the toast from
 * the adapter's context2 and the fragment's zanim_notice_set_error string. It then packs itself,
 * the toast and a join point into ActionToastClosure and hands the linked closure to
 * handleToastText. The companion's init block fills toastShowPart before any instance exists, so
 * makeJP always receives a built static part.
 */
package com.youzan.mobile.notice.frontend.setting

import android.widget.Toast
import com.dornevik.kdt.business.aspectj.ToastAspect
import com.youzan.mobile.notice.R
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

internal class ActionErrorToast(
    private val action: OrderMessageSwitchAction
) : Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) {
        val context = action.holder.adapter.context2
        val toast = Toast.makeText(
            context,
            action.holder.adapter.fragment.getString(R.string.zanim_notice_set_error),
            Toast.LENGTH_SHORT
        )
        val point = Factory.makeJP(toastShowPart, this, toast)
        ToastAspect.aspectOf().handleToastText(
            ActionToastClosure(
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
        fun showToast(owner: ActionErrorToast, toast: Toast, joinPoint: JoinPoint) {
            // Reached only through ActionToastClosure.run once the aspect lets the call go ahead;
            // showing the toast is the only effect.
            toast.show()
        }

        // Toast.show() 调用的静态连接点
        @JvmStatic
        private var toastShowPart: JoinPoint.StaticPart? = null
        @JvmStatic
        private fun initStaticParts() {
            val factory = Factory("NotificationSettingsFragment.kt", ActionErrorToast::class.java)
            toastShowPart = factory.makeSJP(
                "method-call",
                factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"),
                355
            )
        }

        init {
            initStaticParts()
        }
    }
}
