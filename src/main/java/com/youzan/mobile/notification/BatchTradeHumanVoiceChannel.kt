package com.youzan.mobile.notification

import android.content.Context
import android.net.Uri

/**
 * Desc: 爆单消息提醒
 *
 */
class BatchTradeHumanVoiceChannel(private val context: Context) : WSCNotificationChannel(
        "com.dornevik.kdt.batch.trade", "爆单消息提醒", "爆单消息提醒",
        Uri.parse("android.resource://" + context.packageName + "/" + R.raw.batch_trade_human_voice))
