package com.youzan.mobile.notification

import android.content.Context
import android.net.Uri

/**
 * 交易消息提醒 - 真人
 */
class TradeHumanVoiceChannel(
    private val context: Context,
) : WSCNotificationChannel(
    channelId = "com.dornevik.kdt.trade",
    channelName = "订单消息提醒",
    channelDescibtion = "订单消息提醒",
    channelSoundUri = Uri.parse("android.resource://" + context.packageName + "/" + R.raw.new_order_voice)
)
