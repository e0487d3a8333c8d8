/*
 * Chooses between an older and a newer order detail page, and between a web refund page and a
 * native refund page, then navigates with ZanURLRouter. Every entry point except the URL overload
 * asks isOpenOldOrderDetailPage. That check combines an order-number test with gray-release
 * settings read from ConfigCenter: a blacklist, a whitelist, a master switch and a shop-type flag.
 * The list and switch readers catch every exception and answer false, so a missing or malformed
 * setting counts as off.
 */
package com.dornevik.kdt.wsc.order.detail

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.dornevik.kdt.wsc.order.constant.WSC_GRAY_CONFIG_KEY
import com.dornevik.kdt.wsc.order.entity.TradeItem
import com.dornevik.kdt.wsc.order.entity.TradeRefundItem
import com.dornevik.kdt.wsc.order.enum_.OrderTypeEnum
import com.dornevik.kdt.wsc.order.utils.OrderUrlUtils
import com.dornevik.kdt.wsc.order.utils.UrlUtils
import com.youzan.mobile.config.ConfigCenter
import com.youzan.mobile.zanrouter.ZanURLRouter

class OrderDetailRouter {
    companion object {
        //gray kdtId blacklist
        private fun isKdtIdInBlackList(kdtId: Long?): Boolean {
            // Matches kdtId against numeric primitives in the configured array. A null kdtId never
            // equals a parsed Long, and a matched id of zero or less is not counted, so both give
            // false; a parse failure is swallowed and also gives false.
            try {
                val ids = ConfigCenter.get().getJsonArray(WSC_GRAY_CONFIG_KEY, "order-detail-v2-blacklist")
                val id = ids?.find { it.isJsonPrimitive && it.asLong == kdtId }?.asLong
                if (id != null && id > 0) {
                    return true
                }
            } catch (e: Exception) {
            }
            return false
        }

        /**
         * Same lookup and failure rules as the blacklist, against the whitelist key.
         */
        private fun isKdtIdInWhiteList(kdtId: Long?): Boolean {
            try {
                val ids = ConfigCenter.get().getJsonArray(WSC_GRAY_CONFIG_KEY, "order-detail-v2-whitelist")
                val id = ids?.find { it.isJsonPrimitive && it.asLong == kdtId }?.asLong
                if (id != null && id > 0) {
                    return true
                }
            } catch (e: Exception) {
            }
            return false
        }

        //gray release master switch
        private fun isOrderDetailGrayRelease(): Boolean {
            // Only the exact value 1 turns the switch on; the default 0, any other number or a
            // read failure means off.
            try {
                val result = ConfigCenter.get().getInt(WSC_GRAY_CONFIG_KEY, "order-detail-v2-grayscale-release", 0)
                return result == 1
            } catch (e: Exception) {
            }
            return false
        }

        /**
         * Does nothing when context is null.
         */
        @JvmStatic
        fun gotoOrderDetailPage(context: Context?, tradeItem: TradeItem, kdtId: Long?) {
            //old order page for old orders and gift orders, new page otherwise
            if (context != null) {
                // Gift orders go to the old page even when the gray rules would pick the new one.
                if (isOpenOldOrderDetailPage(tradeItem.orderNo, kdtId) || tradeItem.orderType == OrderTypeEnum.GIFT.type) {
                    // The old page receives only the order number. REORDER_TO_FRONT brings an
                    // existing instance of the target activity forward instead of stacking a new
                    // one.
                    ZanURLRouter.from(context)
                            .action("android.intent.action.VIEW")
                            .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                            .putExtra("extra_order_id", tradeItem.orderNo)
                            .url("wsc://order/detail")
                            .navigate()
                } else {
                    // The new page receives the whole TradeItem rather than just its number.
                    ZanURLRouter.from(context)
                            .action("android.intent.action.VIEW")
                            .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                            .putExtra("trade_item", tradeItem)
                            .url("wsc://order/newdetail")
                            .navigate()
                }

            }
        }
        @JvmStatic
        fun gotoOrderDetailPage(context: Context?, orderDetailUrl: String?) {
            // A null URL skips navigation. No gray check is made, so this always opens the new
            // page.
            orderDetailUrl?.let {
                ZanURLRouter.from(context)
                        .action("android.intent.action.VIEW")
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        .putExtra("order_detail_url", orderDetailUrl)
                        .url("wsc://order/newdetail")
                        .navigate()
            }
        }

        @JvmStatic
        fun gotoOrderDetailPage(context: Context?, orderNo: String?, kdtId: Long?) {
            // A null order number skips navigation. The new-page branch sends a missing shop id as
            // 0L.
            if (orderNo != null) {
                //Navigate to old order page
                if (isOpenOldOrderDetailPage(orderNo, kdtId)) {
                    ZanURLRouter.from(context)
                            .action("android.intent.action.VIEW")
                            .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                            .putExtra("extra_order_id", orderNo)
                            .url("wsc://order/detail")
                            .navigate()
                } else {
                    ZanURLRouter.from(context)
                            .action("android.intent.action.VIEW")
                            .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                            .putExtra("order_no", orderNo)
                            .putExtra("kdt_id", kdtId ?: 0L)
                            .url("wsc://order/newdetail")
                            .navigate()
                }
            }
        }

        @JvmStatic
        fun gotoOrderRefundDetailPage(context: Context?, refundItem: TradeRefundItem, kdtId: Long?) {
            if (isOpenOldOrderDetailPage(refundItem.orderNo, kdtId)) {
                // Starts from a web address built with the access_token and kdt_id parameter
                // names, then appends the order number and an item id.
                var url = OrderUrlUtils.buildUrl("https://trade.youzan.com/kdtapp/safe/info", arrayListOf("access_token", "kdt_id"))
                url = UrlUtils.urlAddParam(url, "order_no", refundItem.orderNo)
                // Needs goodsList to hold at least one entry; only the first item's id is sent.
                url = UrlUtils.urlAddParam(url, "item_id", refundItem.goodsList[0].itemId)
                // The whole address is encoded so it travels as one url parameter of the webview
                // route. Refund routes add no REORDER_TO_FRONT flag.
                ZanURLRouter.from(context)
                        .action("android.intent.action.VIEW")
                        .url("wsc://webview?url=" + Uri.encode(url))
                        .navigate()
            } else {
                // The shop id is passed as a string: the argument when given, else the refund
                // item's own kdtId.
                ZanURLRouter.from(context)
                        .action("android.intent.action.VIEW")
                        .putExtra("kdt_id", (kdtId ?: refundItem.kdtId).toString())
                        .putExtra("refund_order", refundItem)
                        .url("wsc://order/refunddetail")
                        .navigate()
            }
        }

        @JvmStatic
        fun gotoOrderRefundDetailPage(context: Context?, orderNo: String?, refundId:String, kdtId: Long?) {
            if (orderNo != null) {
                if (isOpenOldOrderDetailPage(orderNo, kdtId)) {
                    var url = OrderUrlUtils.buildUrl("https://trade.youzan.com/kdtapp/safe/info", arrayListOf("access_token", "kdt_id"))
                    url = UrlUtils.urlAddParam(url, "order_no", orderNo)
                    // Here refundId fills the item_id parameter of the web page.
                    url = UrlUtils.urlAddParam(url, "item_id", refundId)
                    ZanURLRouter.from(context)
                            .action("android.intent.action.VIEW")
                            .url("wsc://webview?url=" + Uri.encode(url))
                            .navigate()
                } else {
                    // A null kdtId is sent as the string "0".
                    ZanURLRouter.from(context)
                            .action("android.intent.action.VIEW")
                            .putExtra("order_no", orderNo)
                            .putExtra("refund_no", refundId)
                            .putExtra("kdt_id", (kdtId ?: 0L).toString())
                            .url("wsc://order/refunddetail")
                            .navigate()
                }
            }
        }


        /**
         * Precedence: old order or blacklisted shop → old page; master switch on → new;
         * whitelisted → new; otherwise the shop-type flag decides, and 0 or missing keeps the old
         * page. Example: switch 0, shop not whitelisted, flag 1 → false, so the new page opens. A
         * null orderNo also returns false, but every caller skips navigation on null first.
         */
        internal fun isOpenOldOrderDetailPage(orderNo: String?, kdtId: Long?): Boolean {
            if (orderNo != null) {
                //old orders and blacklisted shops always use the old order page
                if (isOldOrder(orderNo) || isKdtIdInBlackList(kdtId)) {
                    return true
                }
                //otherwise the old page is used unless the shop is in the gray release
                if (isOrderDetailGrayRelease()) {
                    return false
                }
                if (isKdtIdInWhiteList(kdtId)) {
                    return false
                }
                return ConfigCenter.get().getInt(WSC_GRAY_CONFIG_KEY, "order-detail-v2-enabled-for-specific-shop-type", 0) == 0
            } else {
                return false
            }
        }

        /**
         * Gives the same config verdict as isOpenOldOrderDetailPage with the order-number test
         * left out. For any order that is not old, the result is exactly the opposite of that
         * method's answer.
         */
        internal fun isInOrderDetailGray(kdtId: Long?): Boolean {
            if (isKdtIdInBlackList(kdtId)) {
                return false
            } else {
                if (isOrderDetailGrayRelease()) {
                    return true
                } else if (this.isKdtIdInWhiteList(kdtId)) {
                    return true
                } else {
                    //gray shop type
                    return ConfigCenter.get().getInt(WSC_GRAY_CONFIG_KEY, "order-detail-v2-enabled-for-specific-shop-type", 0) != 0
                }
            }
        }

        @JvmStatic
        fun isOldOrder(orderNo: String?) : Boolean{
            // Numbers without "E" are never old. Those with "E" and any length other than 24 are
            // always old.
            return if (orderNo != null && orderNo.contains("E")) {
                if (orderNo.length == 24) {
                    // For a 24-character number, takes the single character five places from the
                    // end. For example, "…E…01234" yields "0", which parses to 0 and makes the
                    // order not old; any value above 0 marks it old.
                    val subChar = orderNo.substring(orderNo.length - 5, orderNo.length - 4)
                    subChar.toInt() > 0
                } else {
                    true
                }
            } else {
                false
            }
        }
    }
}
