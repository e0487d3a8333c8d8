/*
 * Gift data that can be turned into a GiftTemplate for display.
 */
package com.youzan.mobile.scrm.entity

import android.support.annotation.Keep

@Keep
data class Present(var id: Long = 0,
                   var fetchLimit: Long = 0,
                   var imageUrl: String = "",
                   var stock: Int = 0,
                   var title: String = ""
) {
    /**
     * A fetchLimit of 0 shows as unlimited. For example, stock 5 and fetchLimit 3 give "剩余库存：5"
     * and "限领次数：3".
     */
    fun converToGiftTemplate(): GiftTemplate {
        // Type 2 (present) is fixed for every present.
        return GiftTemplate(type = 2,
            id = id,
            icon = imageUrl,
            title = title,
            stock = "剩余库存：$stock",
            limit = if (fetchLimit == 0L) "限领次数：不限次数" else "限领次数：$fetchLimit"
        )
    }
}
