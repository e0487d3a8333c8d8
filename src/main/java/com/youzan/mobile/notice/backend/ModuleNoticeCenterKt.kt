/*
 * True when the app's application flags mark it debuggable.
 */
package com.youzan.mobile.notice.backend

import android.content.Context
import android.content.pm.ApplicationInfo

fun Context.isAppDebugMode(): Boolean =
        applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
