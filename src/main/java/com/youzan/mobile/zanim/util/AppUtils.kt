/*
 * Reads the app's display name from its label resource, with the object itself exposed as instance
 * for Java callers.
 */
package com.youzan.mobile.zanim.util

import android.content.Context
import android.util.Log

object AppUtils {

    /**
     * The object itself, for callers that reach it as AppUtils.instance.
     */
    @JvmField
    val instance: AppUtils = this

  fun getAppName(context: Context?): String? {
    var appName: String? = null
    if (context != null) {
      val pm = context.packageManager
      val packageName = context.packageName
      // labelRes is 0 when the label is not a resource, and getString then throws; the exception
      // is logged and null is returned.
      val hasLabelId = pm.getPackageInfo(packageName, 0).applicationInfo.labelRes
      try {
        appName = context.resources.getString(hasLabelId)
      } catch (throwable: Throwable) {
        throwable.message.takeIf { it?.isNotEmpty() ?: false }?.let {
          Log.d("ZanIM", throwable.message)
        } ?: Log.d("ZanIM", "unknown error")
      }
    }
    return appName
  }
}
