package com.youzan.mobile.scrm.entity

import android.support.annotation.Keep
import java.io.Serializable

/**
 * How a benefit card is obtained: the acquire type (direct, paid, by conditions ...), the goods
 * price (in fen) and stock of a paid card with its merchant code, the thresholds of a conditional
 * card (points, paid money in fen, number of orders), and whether it came from a group purchase.
 */
@Keep
data class AcquireSetting(
        var type: Int = BenefitCard.ACQUIRE_TYPE_DIRECT,
        var price: Long? = null,
        var stock: Int? = null,
        var merchantCode: String? = null,
        var points: Int? = null,
        var paidMoney: Long? = null,
        var ordersCount: Int? = null,
        var isGroupPurchased: Boolean = false
) : Serializable
