/*
 * Checks the conditions that decide whether IM notifications reach the user (running in
 * background, battery optimization, notification permission, channel sound and conversation
 * auto-end) and opens a dialog or settings screen to fix some of them. Most checks are synchronous
 * reads of system state combined with flags kept in NoticeCheckSettings. The auto-end check may
 * call the server through a lazily created API. getProblemNumber runs all five checks and emits
 * one count through an Observable. Flags written here, such as the ignore-battery flag and the
 * dialog remind record, turn off later checks or prompts.
 */
package com.youzan.mobile.zanim.frontend

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.support.v4.app.FragmentActivity
import android.util.Log
import android.widget.Toast
import com.youzan.mobile.push.util.NotificationUtil
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ZanIMManager
import com.youzan.mobile.zanim.frontend.conversation.remote.ConsultationApi
import com.youzan.mobile.zanim.frontend.msglist.notice.NoticeCheckSettings
import com.youzan.wantui.dialog.interfaces.OnYzDialogButtonClickListener
import com.youzan.wantui.dialog.utils.YzMessageDialog
import io.reactivex.Observable

/**
 * 消息通知检测服务
 */
object NoticeCheckService {

    /**
     * Created on first use, so the remote service is only built when the server setting for
     * auto-end is actually needed.
     */
    private val api: ConsultationApi by lazy { CarmenServiceFactory.createService(ConsultationApi::class.java) }

    /**
     * 检查通知并且返回对应的通知弹窗
     */
    fun checkAndGetNoticeDialog(context: FragmentActivity): YzMessageDialog? {
        //执行通知检测，如果需要引导，则弹窗并打开通知引导
        if (!NotificationUtil.areNotificationsEnabled2(context) && NoticeCheckSettings.isDialogRemindExpired(context)) {
            // A dialog is shown and returned only when notifications are off and the reminder
            // period has expired; otherwise the caller gets null.
            return YzMessageDialog.showDialogWithListeners(context,
                    context.getString(R.string.zanim_notice_check_dialog_title),
                    context.getString(R.string.zanim_notice_problem_hint),
                    context.getString(R.string.zanim_notice_check_dialog_immediately_open),
                    OnYzDialogButtonClickListener { _, _ ->
                        NotificationUtil.openNotificationSettings(context)
                        false
                    },
                    context.getString(R.string.zanim_ignore),
                    OnYzDialogButtonClickListener { _, _ ->
                        NoticeCheckSettings.recordDialogRemind(context)
                        // Choosing ignore records the time of the reminder, so the dialog stays
                        // hidden until isDialogRemindExpired reports true again.
                        false
                    },
                    null,
                    null,
                    null
            )
        }
        return null
    }

    /**
     * Suppresses the lint warning for calling toLowerCase without a locale.
     */
    @SuppressLint("DefaultLocale")
    fun isSmartisanDevice() = (Build.BRAND.toLowerCase() == "smartisan")

    fun isBatteryOptimizationEnabled(context: Context): Boolean {
        // Once the user has been sent to system settings by hand (see openBatterySettings), this
        // check always reports no problem.
        if (NoticeCheckSettings.isIgnoreBattery(context)) return false
        // Before Android M there is no battery optimization API, and a failure to query the
        // PowerManager also ends in false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val packageName = context.packageName
            try {
                val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
                val isWhileList = pm.isIgnoringBatteryOptimizations(packageName)
                Log.i("BatteryOptimization", "isWhileList :$isWhileList")
                // Optimization counts as enabled when the app is not on the system's ignore list.
                return !isWhileList
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return false
    }

    fun openBatterySettings(context: Context) {
        if (isSmartisanDevice()) {
            // On this brand, and whenever the direct request fails, the user is told to change it
            // manually and the issue is marked as ignored.
            Toast.makeText(context, "请在系统设置中操作关闭电池优化！", Toast.LENGTH_LONG).show()
            NoticeCheckSettings.setIgnoreBattery(context, true)
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 直接进入忽略电池优化的界面
            try {
                val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                intent.data = Uri.parse("package:" + context.packageName)
                // Needed because the context passed in may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } catch (e: Exception) {
                Toast.makeText(context, "请在系统设置中操作关闭电池优化！", Toast.LENGTH_LONG).show()
                NoticeCheckSettings.setIgnoreBattery(context, true)
                e.printStackTrace()
            }
        }
    }

    fun isNotificationVoiceEnabled(context: Context): Boolean {
        val checkKeys = ZanIMManager.imConfig.notificationCheckConfig?.getCheckKeys()
        // A missing or empty key list, or a stored voice skip flag, counts as enabled.
        if (checkKeys.isNullOrEmpty() || NoticeCheckSettings.isVoice(context)) {
            //没有key需要检测或者已设置跳过的情况
            return true
        }

        // True only if no channel is disabled; with keys [a, b] and b disabled, firstOrNull
        // returns b, so the result is false.
        val enable = checkKeys!!
                .firstOrNull {
                    !NotificationUtil.isChannelEnabled(context, it)
                } == null
        Log.i("ZanPush", "checkNotificationVoiceEnable: $enable")
        return enable
    }

    fun isNotificationEnabled(context: Context) = NotificationUtil.areNotificationsEnabled2(context)

    fun isNoticeSettingOn(context: Context) = NoticeCheckSettings.isRunInBackground(context)

    fun checkAutoEndConversationEnable(context: Context): Observable<Boolean> {
        // A locally stored auto-end flag skips the network request.
        if (NoticeCheckSettings.isAutoEnd(context)) {
            return Observable.just(true)
        }
        return api.getSettings()
                .compose(RemoteTransformer(context))
                .map { it.response }
                .flatMap {
                    // Either timeout switch being on counts as auto-end enabled.
                    Observable.just(it.consultation_timeout.customerServiceTimeoutEnabled || it.consultation_timeout.customerTimeoutEnabled)
                }
    }

    fun getProblemNumber(context: Context): Observable<Int> {
        // Each failed check adds one, up to five; for example, background off and notifications
        // disabled with all else fine gives 2.
        var problemNumber = 0
        if (!isNoticeSettingOn(context)) problemNumber++
        if (isBatteryOptimizationEnabled(context)) problemNumber++
        if (!isNotificationEnabled(context)) problemNumber++
        if (!isNotificationVoiceEnabled(context)) problemNumber++
        return checkAutoEndConversationEnable(context)
                .flatMap { enable ->
                    if (!enable) problemNumber++
                    Observable.just(problemNumber)
                }
    }
}
