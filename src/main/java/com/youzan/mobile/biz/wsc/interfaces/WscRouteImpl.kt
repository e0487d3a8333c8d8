package com.youzan.mobile.biz.wsc.interfaces

import android.app.Activity
import org.json.JSONException
import org.json.JSONObject

/**
 * Base of the host's router: the module has no share screen of its own, so without a host
 * override opening a goods QR code does nothing.
 */
open class WscRouteImpl : WscRouterInterface {

    @Throws(JSONException::class)
    override fun openGoodsQrcode(activity: Activity, paramsJSONObject: JSONObject) {
    }
}
