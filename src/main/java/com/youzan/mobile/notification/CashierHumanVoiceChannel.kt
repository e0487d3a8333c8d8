package com.youzan.mobile.notification

import android.content.Context
import android.net.Uri

/**
 * Desc: 二级推送，新版语音
 *
 */
class CashierHumanVoiceChannel(private val context: Context) : WSCNotificationChannel(
        "com.dornevik.kdt.cashier", "收款消息提醒", "收款消息提醒",
        Uri.parse("android.resource://" + context.packageName + "/" + R.raw.new_cash_voice))
