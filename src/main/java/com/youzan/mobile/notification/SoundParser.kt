/*
 * Turns a push sound file name into an integer code: null, empty or "close" gives 4, and any
 * unknown name falls back to 2, the same as default.mp3.
 */
package com.youzan.mobile.notification

import android.text.TextUtils

object SoundParser {
    /**
     * Java callers can call this directly as a static method.
     */
    @JvmStatic
    fun parseSound(sound: String?): Int {
        if (TextUtils.isEmpty(sound)) {
            //无声音
            return 4
        }
        return when (sound) {
            "default.mp3" -> {
                2
            }
            "silent.mp3" -> 3
            // 交易提醒-真人
            "trade_human_voice.mp3" -> 0
            // 交易提醒-真人（关闭阅读全部按钮）
            "cashier_human_voice.mp3" -> 1
            // 发货提醒-真人 （分拣发货）
            "dispatch_human_voice.mp3" -> 5
            // 交易提醒-真人 (批量付款)
            "batch_trade_human_voice.mp3" -> 6
            //无声音
            "close" -> 4
            else -> 2
        }
    }
}
