/*
 * Opens the goods QR-code share screen by wrapping the incoming goods parameters together with a
 * localized share title.
 */
package com.dornevik.kdt.business

import android.app.Activity
import com.dornevik.kdt.R
import com.dornevik.kdt.medium.module.qrcode.QRCodeShareUtils
import com.youzan.mobile.biz.wsc.interfaces.WscRouteImpl
import org.json.JSONException
import org.json.JSONObject

class GoodsQrcodeRoute : WscRouteImpl() {

    @Throws(JSONException::class)
    override fun openGoodsQrcode(activity: Activity, paramsJSONObject: JSONObject) {
        val jsonObject = JSONObject()
        jsonObject.put("shareTitle", activity.getString(R.string.goods_qrcode))
        // The caller's JSON goes in unchanged under the "goods" key rather than being merged into
        // the top level.
        jsonObject.put("goods", paramsJSONObject)
        QRCodeShareUtils.openQrcodeShare(activity, jsonObject)
    }
}
