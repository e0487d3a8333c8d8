package com.youzan.mobile.biz.wsc.interfaces

import android.app.Activity
import org.json.JSONException
import org.json.JSONObject

/**
 * Screens of the host app that the goods module opens.
 */
interface WscRouterInterface {

    /** Opens the host's QR-code share screen for the goods described by [paramsJSONObject]. */
    @Throws(JSONException::class)
    fun openGoodsQrcode(activity: Activity, paramsJSONObject: JSONObject)
}
