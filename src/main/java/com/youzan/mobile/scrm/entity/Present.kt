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
     * A fetchLimit of zero means unlimited; any other value is shown as the limit count.
     */
    fun converToGiftTemplate(): GiftTemplate {
        // giftType 2 and channelType 1 are fixed for every present.
        return GiftTemplate(giftType = 2, channelType = 1,
            backendId = id,
            iconUrl = imageUrl,
            content = title,
            priceText = "剩余库存：$stock",
            extInfo = if (fetchLimit == 0L) "限领次数：不限次数" else "限领次数：$fetchLimit"
        )
    }
}
