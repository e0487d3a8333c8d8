/*
 * Configures the analytics SDK with an app key and channel, then registers a new
 * DataTrackSupportImpl as the IDataTrackSupport implementation.
 */
package com.youzan.mobile.support.wsc.impl.datatrack

import android.content.Context
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.support.wsc.datatrack.IDataTrackSupport
import com.youzan.mobile.support.wsc.impl.BaseSupportManager

object DataTrackManager : BaseSupportManager<IDataTrackSupport>() {
    fun initSupport(context: Context?, appKey: String?, channel: String?) {
        // A null context or key skips everything, including registration, while a null channel
        // falls back to "unkown".
        if (context == null || appKey == null) return
        AnalyticsAPI.with(context.applicationContext)
                .setKey(appKey)
        AnalyticsAPI.with(context.applicationContext)
                .setChannel(channel ?: "unkown")
        super.initSupport(IDataTrackSupport::class.java, DataTrackSupportImpl.create())
    }
}
