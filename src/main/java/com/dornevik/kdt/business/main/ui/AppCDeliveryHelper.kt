package com.dornevik.kdt.business.main.ui

import com.dornevik.kdt.R

class AppCDeliveryHelper {
    companion object {
        /**
         * Keys are matched exactly as written, and a key can differ from its drawable name, as
         * with ic_shop_manager.
         */
        private val iconResources = mapOf(
                "market_coupon" to R.drawable.ic_market_coupon,
                "market_full" to R.drawable.ic_market_full,
                "market_gift" to R.drawable.ic_market_gift,
                "market_daifu" to R.drawable.ic_market_daifu,
                "market_wish" to R.drawable.ic_market_wish,
                "market_cashier" to R.drawable.ic_market_cashier,
                "market_brochure" to R.drawable.ic_market_brochure,
                "market_sougou" to R.drawable.ic_market_sougou,

                // 通用图标
                "ic_shop_manager" to R.drawable.ic_shop_manage,
                "ic_goods_manage" to R.drawable.ic_goods_manage,
                "ic_order_manage" to R.drawable.ic_order_manage,
                "ic_customer_manage" to R.drawable.ic_customer_manage,
                "ic_data_analytics" to R.drawable.ic_data_analytics,
                "ic_shop_assets" to R.drawable.ic_shop_assets,
                "ic_checkout_counter" to R.drawable.ic_checkout_counter,
                "ic_scan_code" to R.drawable.ic_scan_code,
                "ic_marketing" to R.drawable.ic_marketing,
                "ic_printer_manager" to R.drawable.ic_printer_manage,
                "ic_shop_info_collect" to R.drawable.ic_shop_info_collect,

                //代销
                "market_find_goods" to R.drawable.ic_market_fx,
                "market_intelligence_fenxiao" to R.drawable.icon_intelligence_fenxiao
        )

        /**
         * Returns the shared read-only map field itself.
         */
        fun getIconResources(): Map<String, Int> {
            return iconResources
        }
    }
}
