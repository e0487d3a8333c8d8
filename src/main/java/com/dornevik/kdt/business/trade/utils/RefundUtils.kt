/*
 * Helpers for the refund flow: one opens the refund history screen for a trade number, the other
 * turns a JSON array of SKU key/value entries into one display line.
 */
package com.dornevik.kdt.business.trade.utils

import android.content.Context
import android.text.TextUtils
import com.dornevik.kdt.business.trade.entity.SkuEnity
import com.dornevik.kdt.business.trade.ui.InitiativeRefundHistoryListActivity
import com.dornevik.kdt.core.utils.JsonUtils

class RefundUtils {

    companion object {
        /**
         * 打开退款历史列表
         */
        fun openRefundHistory(context: Context, tradeNo: String) {
            InitiativeRefundHistoryListActivity.start(context, tradeNo)
        }

        /**
         * 格式化Sku，拼成类似:容量:50ml 类型:白色
         *
         * @param skuStr sku属性的json串
         * @return 格式化的sku字符串，如 "颜色:黄色 size:L "
         */
        fun formatSkuInfo(skuStr: String?): String {
            var result = ""
            if (TextUtils.isEmpty(skuStr)) {
                return result
            }
            try {
                val skuEnityList = JsonUtils.parseJsonString(skuStr,
                        SkuEnity::class.java)
                // Each entry adds "key:value " with a trailing space, so entries size/L and
                // color/red give "size:L color:red ".
                for (i in 0 until skuEnityList.size) {
                    // 拼成 key:value 的形式，以空格分隔
                    result += (skuEnityList[i] as SkuEnity).skuKey +
                            ":" + (skuEnityList[i] as SkuEnity).skuValue + " "
                }
                return result
            } catch (ignored: Exception) {

            }

            // After a swallowed parse or cast failure, whatever text was built before it is
            // returned.
            return result
        }
    }
}
