package com.youzan.mobile.notification

import android.media.RingtoneManager

/**
 * Desc: 一级推送
 */
class DefaultChannel : WSCNotificationChannel("com.youzan.kdt.v2", "有赞推送", "有赞推送",
        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
