/*
 * Handles a failed setting toggle. It reverts the matching entry in the fragment's settingItems,
 * saves the parent item's value back to noticeSettings and refreshes the adapter. It then shows
 * the exception message as a long toast through ToastAspect, using SettingToastClosure and a
 * static part that the companion's init block prepares.
 */
package com.youzan.mobile.notice.frontend.setting

import android.widget.Toast
import com.dornevik.kdt.business.aspectj.ToastAspect
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

internal class SettingErrorToast(
    private val parent: SettingToggleAction,
    private val uiValue: Boolean,
    private val settingType: Int
) : Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) {
        val fragment = parent.host.fragment
        // 设置失败时还原开关状态
        fragment.settingItems.find {
            it.settingType == settingType
        }?.run {
            open = !uiValue
        }
        // Stores parent.item's current value under its settingType as a string, alongside the
        // in-memory revert above.
        fragment.noticeSettings.saveSetting(parent.item.settingType.toString(), parent.item.value)
        // Called after both changes so the list redraws with the reverted state.
        fragment.adapter.notifyDataSetChanged()
        val toast = Toast.makeText(parent.context, throwable.message, Toast.LENGTH_LONG)
        val point = Factory.makeJP(toastShowPart, this, toast)
        ToastAspect.aspectOf().handleToastText(
            SettingToastClosure(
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
        fun showToast(owner: SettingErrorToast, toast: Toast, joinPoint: JoinPoint) {
            toast.show()
        }

        // Toast.show() 调用的静态连接点
        @JvmStatic
        private var toastShowPart: JoinPoint.StaticPart? = null
        @JvmStatic
        private fun initStaticParts() {
            val factory = Factory("NotificationSettingsFragment.kt", SettingErrorToast::class.java)
            toastShowPart = factory.makeSJP(
                "method-call",
                factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"),
                116
            )
        }

        init {
            initStaticParts()
        }
    }
}
