/*
 * Exposes methods that weex card pages call on the UI thread. The first opens the transfer detail
 * page for a cash payment card, but only after checking that the order belongs to the current
 * shop. The second records a click event and opens a recommended goods link in a browsable
 * activity. Both take the Android context from the weex instance, and both only log and return
 * when required data is missing.
 */
package com.youzan.mobile.zanim.frontend.weex

import android.content.Intent
import android.net.Uri
import android.support.annotation.Keep
import android.text.TextUtils
import android.widget.Toast

import com.alibaba.fastjson.JSONObject
import com.taobao.weex.annotation.JSMethod
import com.youzan.mobile.zanim.Analysis
import com.youzan.mobile.zanim.ChainStoreManager
import com.youzan.mobile.zanim.ext.checkActivityAvailable
import com.youzan.mobile.zanim.ext.openAssetsPage
import com.youzan.mobile.zanim.state.AdminIdStore
import com.youzan.mobile.zanim.imAnalysisTrack
import com.youzan.mobile.zanlog.Log
import com.youzan.weex.extend.module.ZWXModule

class WeexCardModule : ZWXModule() {

    private val TAG = WeexCardModule::class.java.simpleName

    @JSMethod(uiThread = true)
    @Keep
    fun cashPaymentCellClick(options: JSONObject?) {
        // A null options object leaves the order number and both shop ids null.
        val orderNo = options?.getString("transfer_order_no")
        val rootKdtId = options?.getString("root_kdt_id")
        val onlineKdtId = options?.getString("kdt_id")
        val currentKdtId = AdminIdStore.kdtId
        Log.debug("WeexCardModule", "orderNo: $orderNo，" +
                " rootKdtId：$rootKdtId," +
                " onlineKdtId: $onlineKdtId," +
                " currentKdtId：$currentKdtId")
        // Details open only if the root or online shop id equals the current kdtId, or the current
        // shop is the chain's root shop. This runs before the orderNo check, so a foreign order shows the
        // toast even without an order number.
        if (!(TextUtils.equals(rootKdtId, currentKdtId) || TextUtils.equals(onlineKdtId, currentKdtId)) && !ChainStoreManager.isRootShopStore()) {
            Log.debug("WeexCardModule", "rootKdtId != currentKdtId && onlineKdtId != currentKdtId")
            Toast.makeText(mWXSDKInstance.context, "非当前店铺打款操作，不可查看打款详情", Toast.LENGTH_SHORT).show()
            return
        }
        if (TextUtils.isEmpty(orderNo)) {
            Log.error("WeexCardModule", "orderNo is empty, orderNo: $orderNo")
            return
        }
        // orderNo is non-null here because the empty check returned false for it; onlineKdtId is
        // passed on as read.
        openAssetsPage(mWXSDKInstance.context, "https://weex.shop.example/weex/assets_weex/micro-transfer-detail.html", orderNo!!, onlineKdtId)
    }

    @JSMethod(uiThread = true)
    @Keep
    fun recommendWeexCellClick(options: JSONObject?) {
        val link = options?.getString("link")
        if (TextUtils.isEmpty(link)) {
            Log.error("WeexCardModule", "goods detail link is empty, link: $link")
            return
        }
        // Tracked before the intent is resolved, so the click is recorded even when no activity
        // can open the link.
        mWXSDKInstance.context.imAnalysisTrack(Analysis.recommendCouponClickEvent)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
                .addCategory(Intent.CATEGORY_BROWSABLE)
                .checkActivityAvailable(mWXSDKInstance.context)
        // When no activity is returned, nothing is started and the user sees no message.
        intent?.let {
            mWXSDKInstance.context.startActivity(it)
        }
    }


}
