package com.dornevik.kdt.wsc.order.detail

import android.content.Intent
import android.text.TextUtils
import com.dornevik.kdt.medium.base.activity.WebViewActivity

/**
 * Web page of an online refund's detail (route wsc://order/refunddetail). The page's url comes
 * as the "refund_order_url" extra (from JsGotoNativeRefundOrderDetailCall), else as the usual
 * web view url. The JS calls that open "wsc://order/detail" check for this screen.
 */
class WscRefundOrderDetailV2WebViewActivity : WebViewActivity() {

    override fun readUrl(intent: Intent?): String? {
        val url = intent?.getStringExtra(REFUND_ORDER_URL)
        return if (TextUtils.isEmpty(url)) super.readUrl(intent) else url
    }

    companion object {
        const val REFUND_ORDER_URL = "refund_order_url"
    }
}
