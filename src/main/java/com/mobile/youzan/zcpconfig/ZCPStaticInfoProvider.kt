/*
 * Supplies static info: a UUID from UDID.getDeviceUuid, Build.VERSION.RELEASE and a fixed SDK
 * version string, each recomputed on every read.
 */
package com.mobile.youzan.zcpconfig

import android.content.Context
import android.os.Build

class ZCPStaticInfoProvider(private val context: Context) : IZCPConfigStaticInfoProvider {
    override val udid: String
        get() = UDID.getDeviceUuid(context).toString()

    override val osVersion: String
        get() = Build.VERSION.RELEASE

    override val sdkVersion: String
        get() = "3.1.0"
}
