package com.youzan.mobile.biz.retail.ui.multisku

import com.youzan.mobile.biz.retail.ui.phone.multisku.BaseGoodsSkuFragment

/**
 * Base of the screens that edit the stocks (price, stock, guide price range) of a multi-SKU goods.
 * Its price listeners colour a price by isInRange.
 */
abstract class BaseGoodsEditSKUFragment : BaseGoodsSkuFragment() {

    companion object {
        /**
         * Whether a price (in cents) lies within [min, max], both inclusive; a bound of 0 or less
         * is no limit, as the price range popup shows it.
         */
        @JvmStatic
        fun isInRange(price: Long, min: Long, max: Long): Boolean {
            return (min <= 0 || price >= min) && (max <= 0 || price <= max)
        }
    }
}
