/*
 * Wraps the QbSdk X5 file viewer, reporting whether it can be used and opening a local file in its
 * mini browser.
 */
package com.youzan.mobile.zanim.frontend.filepreview

import android.content.Context

import com.tencent.smtt.sdk.QbSdk

import java.util.HashMap

import org.json.JSONException
import org.json.JSONObject

object X5Manager {
    @JvmStatic
    internal var initialized = false

    fun isAvailable(): Boolean {
        return initialized || QbSdk.isTbsCoreInited()
    }

    fun openFile(context: Context, pathName: String): Int {
        val params = HashMap<String, String>()
        params["local"] = "true"

        val json = JSONObject()
        try {
            json.put("pkgName",context.applicationContext.packageName)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        params["menuData"] = json.toString()
        // Passes local=true and a menuData JSON holding the package name. QbSdk's int result is
        // returned, but previewFile ignores it.
        return QbSdk.startMiniQBToLoadUrl(context, pathName, params, null)
    }
}
