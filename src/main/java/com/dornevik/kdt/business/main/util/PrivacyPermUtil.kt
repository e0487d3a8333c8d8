/*
 * Drives the storage and device permission prompt on the home screen. checkPrivacyPolicy shows an
 * explanatory dialog only when permissions are missing and no refusal has been recorded.
 * Confirming that dialog hands off to the privacy policy module's permission request.
 * showRefuseAndNoInquire records the refusal, so later checks stay silent, and offers to open the
 * app's system settings page. Every dialog display and button click is reported as an analytics
 * event.
 */
package com.dornevik.kdt.business.main.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.support.v4.app.FragmentActivity
import android.view.View
import com.dornevik.kdt.medium.utils.PrefUtils
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.privacypolicytool.YzPrivacyPolicyModule
import com.youzan.wantui.dialog.interfaces.OnYzDialogButtonClickListener
import com.youzan.wantui.dialog.utils.YzBaseDialog
import com.youzan.wantui.widget.YzDialog

class PrivacyPermUtil {
    companion object {
        fun showPrivacyPolicy(activity: FragmentActivity) {
            YzPrivacyPolicyModule.requestPermissions(activity, 7)
        }

        fun showPermTip(activity: FragmentActivity) {
            sendAnalyticsEvent(activity, "wsc_home_privacy_tip", "微商城首页权限说明弹窗")
            val buttonClickListener = object : OnYzDialogButtonClickListener {
                override fun onClick(dialog: YzBaseDialog?, btn: View?): Boolean {
                    sendAnalyticsEvent(activity, "wsc_home_privacy_i_konw", "微商城首页权限说明弹窗-我知道了")
                    // The permission request starts before the explanatory dialog is dismissed.
                    showPrivacyPolicy(activity)
                    dialog?.doDismiss()
                    return true
                }
            }
            YzDialog.showMsgDialog(
                    activity,
                    "提示",
                    "即将进入商家工作台，为保存自定义设置并保持版本更新，我们需要申请你的存储权限和设备权限。如果你拒绝授权，将无法使用该功能。",
                    "我知道了",
                    buttonClickListener
            )
        }

        private fun startAppSettings(activity: FragmentActivity) {
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            // A "package:" URI naming this app, such as package:com.dornevik.kdt, opens this app's
            // own details page in system settings.
            intent.data = Uri.parse("package:" + activity.packageName)
            activity.startActivityForResult(intent, 0)
        }

        fun showRefuseAndNoInquire(activity: FragmentActivity) {
            sendAnalyticsEvent(activity, "wsc_home_privcy_sec_show_dialog", "微商城首页权限说明拒绝二次弹窗")
            // The flag is written as soon as this dialog is shown, whichever button is then
            // chosen. No code here clears it, so checkPrivacyPolicy stops showing the tip from
            // then on.
            markPrivacyPermRefused()
            val settingListener = object : OnYzDialogButtonClickListener {
                override fun onClick(dialog: YzBaseDialog?, btn: View?): Boolean {
                    sendAnalyticsEvent(activity, "wsc_home_privacy_sec_set_click", "微商城首页权限说明二次弹窗去设置")
                    startAppSettings(activity)
                    dialog?.doDismiss()
                    return true
                }
            }
            val cancelListener = object : OnYzDialogButtonClickListener {
                override fun onClick(dialog: YzBaseDialog?, btn: View?): Boolean {
                    sendAnalyticsEvent(activity, "wsc_home_privacy_sec_refuse", "微商城首页权限说明二次弹窗再想想")
                    dialog?.doDismiss()
                    return true
                }
            }
            YzDialog.showMsgDialog(
                    activity,
                    "提示",
                    "拒绝存储权限和设备权限后，我们将无法保存你的自定义设置并保持版本更新。如你需要该功能，请在系统中开启授权。",
                    "去设置",
                    settingListener,
                    "再想想",
                    cancelListener
            )
        }

        fun markPrivacyPermRefused() {
            // This flag is kept in the default preferences under a fixed key, with no version
            // suffix, so it persists across app updates.
            PrefUtils.getDefault().putValue("HAS_REFUSE_PRIVACY_PERM_REQUEST", true)
        }

        fun checkPrivacyPolicy(activity: FragmentActivity) {
            // Any exception from the permission check or from showing the dialog is swallowed. In
            // that case the method returns without a tip.
            try {
                if (!YzPrivacyPolicyModule.hasPermissions(activity) && !hasRefusedPrivacyPerm()) {
                    showPermTip(activity)
                }
            } catch (e: Exception) {
            }
        }

        fun hasRefusedPrivacyPerm(): Boolean {
            // The default is false, so the tip can appear until a refusal has been recorded.
            return PrefUtils.getDefault().getBoolean("HAS_REFUSE_PRIVACY_PERM_REQUEST", false)
        }

        /**
         * Every event, clicks included, is sent with the event type "view". Only eventId and label
         * tell the events apart.
         */
        private fun sendAnalyticsEvent(context: Context, eventId: String, label: String) {
            AnalyticsAPI
                    .get(context)
                    .eventId(eventId)
                    .description(label)
                    .eventType("view")
                    .track()
        }

    }
}
