/*
 * Handles the "gotoNative-O" bridge call only when "page" is "trade_send_goods", and picks one of
 * two routes by the "state" parameter. With "refunding", it starts the send-goods activity with
 * the "tid" parameter and a forced-send flag. Any other state, including an absent one, asks the
 * context to send goods, if it implements ITradeSendGoods. A matching page returns true on both
 * routes, even when the context is null.
 */
package com.dornevik.kdt.business.trade.jsbridge

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.dornevik.kdt.medium.web.jsbridge.interfaces.ITradeSendGoods
import com.youzan.jsbridge.method.JsMethodCompat
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeCall
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder
import com.youzan.mobile.support.wsc.utils.JsGsonUtils

class JsGotoNativeTradeSendGoodsCall : IJsBridgeCall {
    override fun method(): String {
        return "gotoNative-O"
    }

    override fun onJsAction(webView: IWebViewHolder, jsMethodData: IJsMethod?): Boolean {
        val jsMethodMeta = jsMethodData?.payload
        if (jsMethodMeta !is JsMethodCompat) {
            return false
        }
        val jsonParam = JsGsonUtils.parseJsonObject(jsMethodMeta.params)
        val type = JsGsonUtils.getString(jsonParam, "page", "")
        if ("trade_send_goods" == type) {
            val context = webView.context
            context?.also {
                val tradeState = JsGsonUtils.getString(jsonParam, "state", "")
                val tid = JsGsonUtils.getString(jsonParam, "tid", "")
                // Only the exact string "refunding" takes the activity route. For example,
                // "Refunding" falls through to doSendGoodsAction.
                if ("refunding" == tradeState) {
                    openSendGoodsActivity(it, tid)
                } else {
                    doSendGoodsAction(it)
                }
            }
            return true
        }
        return false
    }

    /**
     * The activity is named by a string, so renaming that class breaks this at run time, not at
     * compile time. CLEAR_TOP finishes any activities above an existing instance in the task.
     */
    private fun openSendGoodsActivity(context: Context, tid: String) {
        val intent = Intent()
        intent.setClassName(context, "com.dornevik.kdt.business.trade.ui.SendGoodsActivity")
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("trade_tid", tid)
        intent.putExtra("trade_force_send", true)
        // Only an Activity can start for a result with request code 9386. Any other context needs
        // FLAG_ACTIVITY_NEW_TASK to start the activity and receives no result.
        if (context is Activity) {
            context.startActivityForResult(intent, 9386)
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private fun doSendGoodsAction(context: Context) {
        if (context is ITradeSendGoods) {
            context.doSendGoods()
        }
    }
}
