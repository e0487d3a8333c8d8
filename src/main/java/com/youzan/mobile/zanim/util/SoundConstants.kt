/*
 * Builds android.resource URIs that point at the app's own bundled raw voice clips by resource
 * name. Each getter combines the caller's package name with a fixed raw clip name.
 */
package com.youzan.mobile.zanim.util

import android.content.Context

object SoundConstants {

    @JvmStatic
    fun getCashierSoundUri(context: Context): String {
        return "android.resource://" + context.packageName + "/raw/cashier_human_voice"
    }

    @JvmStatic
    fun getDispatchSoundUri(context: Context): String {
        return "android.resource://" + context.packageName + "/raw/dispatch_human_voice"
    }

    @JvmStatic
    fun getTradeSoundUri(context: Context): String {
        return "android.resource://" + context.packageName + "/raw/trade_human_voice"
    }

    @JvmStatic
    fun getBatchTradeSoundUri(context: Context): String {
        return "android.resource://" + context.packageName + "/raw/batch_trade_human_voice"
    }

}
