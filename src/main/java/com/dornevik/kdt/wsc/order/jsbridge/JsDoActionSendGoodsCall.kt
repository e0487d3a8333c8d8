/*
 * Starts shipping for an order from a web order page. onOrderAction checks the payload's goods
 * count and builds a JSON object with the order number, target item and call source. For a
 * "refunding" item it first shows a confirm dialog whose confirm button continues to
 * gotoSendGoodsPage. gotoSendGoodsPage picks the single or list send page and routes to the weex
 * scheme with the JSON string and both URLs as extras. beanParams is shared by both steps, and
 * recipient fields are added only on the single-page path.
 */
package com.dornevik.kdt.wsc.order.jsbridge

import android.content.Context
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.view.View
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.dornevik.kdt.wsc.order.config.OrderCenterConfig
import com.dornevik.kdt.wsc.order.constant.WEEX_EXTRA_DATA
import com.dornevik.kdt.wsc.order.constant.WEEX_EXTRA_H5_URL
import com.dornevik.kdt.wsc.order.constant.WEEX_URI_TYPE
import com.dornevik.kdt.wsc.order.detail.IOrderJsActionDataProvider
import com.dornevik.kdt.wsc.order.entity.TradeRefundGoodsItem
import com.dornevik.kdt.wsc.order.ui.widget.OrderSendGoodsConfirmDialog
import com.dornevik.kdt.wsc.order.utils.OrderToastUtils
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder
import com.youzan.mobile.zanrouter.ZanURLRouter
import com.youzan.wantui.dialog.interfaces.OnYzDialogButtonClickListener
import com.youzan.wantui.dialog.utils.YzBaseDialog

class JsDoActionSendGoodsCall : BaseOrderDetailJsCall() {

    /**
     * Copies the matching refund goods into a new TradeRefundGoodsItem for the confirm dialog,
     * turning a null image URL or name into empty strings; a missing provider, itemId, refund
     * trade or match gives null.
     */
    private fun getGoodsItem(dataProvider: IOrderJsActionDataProvider?, itemId: String?): TradeRefundGoodsItem? {
        if (dataProvider == null || itemId == null || dataProvider.refundTradeItem == null) return null
        val item = dataProvider.refundTradeItem!!.goodsList.firstOrNull { it.itemId == itemId } ?: return null
        val imgUrl = item.imgUrl.orEmpty()
        val goodsName = item.goodsName.orEmpty()
        val realPay = item.realPay
        val num = item.num
        val sku = item.sku
        return TradeRefundGoodsItem(goodsName = goodsName, num = num, realPay = realPay, sku = sku, imgUrl = imgUrl)
    }

    override fun onOrderAction(webView: IWebViewHolder, orderNo: String?, dataProvider: IOrderJsActionDataProvider?,
                               jsMethodData: IJsMethod?) {
        val context = webView.context ?: return
        // A missing payload value or missing JS data counts as 0, which is refused with a toast
        // saying the count is zero and shipping is not allowed.
        val goodsCount = jsMethodData?.getPayloadValue("goodsNum")?.toInt() ?: 0
        if (goodsCount == 0) {
            OrderToastUtils.show(context, "商品数量为0，不可发货")
            return
        }

        val beanParams = JSONObject()
        val tradeItem = dataProvider?.tradeItem
        val refundTradeItem = dataProvider?.refundTradeItem

        // The order number prefers the trade item, then the refund trade item, then the passed
        // orderNo, else an empty string; e.g. a null trade orderNo and refund orderNo "E1" give
        // "E1".
        val orderNumberDefVal = tradeItem?.orderNo ?: refundTradeItem?.orderNo ?: orderNo ?: ""

        beanParams.put("orderNumber", orderNumberDefVal)

        val itemId = jsMethodData?.getPayloadValue("itemId")

        if (!itemId.isNullOrEmpty()) {
            beanParams.put("targetItemID", itemId)
        }
        // callSource is 2 for the state "refunding" and 1 for any other or missing state.
        val state = jsMethodData?.getPayloadValue("state") ?: ""
        if (state == "refunding") {
            beanParams.put("callSource", 2)
        } else {
            beanParams.put("callSource", 1)
        }

        // isRefund depends only on whether a refund trade item exists, not on the payload state.
        val isRefund = refundTradeItem != null
        // Shipping a refunding item needs confirmation first, since the dialog warns that shipping
        // closes its refund requests; a null goods item still shows the dialog.
        if (state == "refunding") {
            val refundGoods: TradeRefundGoodsItem? = getGoodsItem(dataProvider, itemId)
            showSendGoodsConfirmDialog(context, refundGoods, object : OnYzDialogButtonClickListener {
                override fun onClick(dialog: YzBaseDialog?, clicked: View?): Boolean {
                    gotoSendGoodsPage(goodsCount, webView, jsMethodData, beanParams, isRefund)
                    return false
                }
            })
        } else {
            gotoSendGoodsPage(goodsCount, webView, jsMethodData, beanParams, isRefund)
        }
    }

    private fun gotoSendGoodsPage(goodsCount: Int, webView: IWebViewHolder, jsMethodData: IJsMethod?,
                                  beanParams: JSONObject, isRefund: Boolean = false) {
        // A refund trade with at most one goods uses the single send page; anything else uses the
        // list page, e.g. isRefund true with goodsCount 2 goes to the list.
        var url: String?
        if (isRefund && goodsCount <= 1) {
            url = "https://weex.store.example/mobile/ebiz-weex/order-send.html"
            // url becomes whatever configData.isWeexPage returns, or null without config data; the
            // unmapped page URL is still passed as WEEX_EXTRA_H5_URL.
            url = OrderCenterConfig.instance.configData?.isWeexPage(url)
            val tid = jsMethodData?.getPayloadValue("tid")
            // Recipient fields are added only when the payload has a tid, and each only when it is
            // non-empty.
            if (!tid.isNullOrEmpty()) {
                beanParams.put("number", tid)
                val tel = jsMethodData?.getPayloadValue("tel")
                if (!tel.isNullOrEmpty()) {
                    beanParams.put("mobile", tel)
                }
                val name = jsMethodData?.getPayloadValue("name")
                if (!name.isNullOrEmpty()) {
                    beanParams.put("name", name)
                }
                val address = jsMethodData?.getPayloadValue("address")
                if (!address.isNullOrEmpty()) {
                    beanParams.put("address", address)
                }
            }
            ZanURLRouter.from(webView.context)
                    .action(Intent.ACTION_VIEW)
                    .putExtra(WEEX_EXTRA_DATA, JSON.toJSONString(beanParams))
                    .putExtra(WEEX_URI_TYPE, url)
                    .putExtra(WEEX_EXTRA_H5_URL, "https://weex.store.example/mobile/ebiz-weex/order-send.html")
                    .url("wsc://weex")
                    .navigate()
        } else {
            url = "https://weex.store.example/mobile/ebiz-weex/order-send-list.html"
            url = OrderCenterConfig.instance.configData?.isWeexPage(url)
            ZanURLRouter.from(webView.context)
                    .action(Intent.ACTION_VIEW)
                    .putExtra(WEEX_EXTRA_DATA, JSON.toJSONString(beanParams))
                    .putExtra(WEEX_URI_TYPE, url)
                    .putExtra(WEEX_EXTRA_H5_URL, "https://weex.store.example/mobile/ebiz-weex/order-send-list.html")
                    .url("wsc://weex")
                    .navigate()
        }
    }

    private fun showSendGoodsConfirmDialog(context: Context?, item: TradeRefundGoodsItem?, okButtonClickListener: OnYzDialogButtonClickListener) {
        // A context that is not a FragmentActivity gets no dialog, so on the refunding path the
        // send page never opens.
        if (context !is FragmentActivity) {
            return
        }
        OrderSendGoodsConfirmDialog.show(context, "发货提示",
                "发货后，以下商品的退款申请将自动关闭，操作带来的后果由商家自行承担。是否确认发货？", "确定", okButtonClickListener, "取消", null, item)
    }

    override fun actionPage(): String? {
        return "trade_send_goods"
    }
}
