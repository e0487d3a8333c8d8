/*
 * Delivery notice card that adds the trade number, delivery time, period and body text to the base
 * fields.
 */
package com.youzan.mobile.notice.frontend.detail.card

/**
 * As a data class, equals, hashCode and copy cover every constructor property, the private
 * goodsName included, and since hasRead is var, flipping it changes equality.
 */
data class DeliveryCardEntity(override val id: Long,
                              override var hasRead: Boolean,
                              override val redirectUrl: String?,
                              override val redirectKey: String?,
                              override val title: String,
                              override val messageTime: Long,
                              val subType: Int,
                              val messageTimeString: String,
                              val content: String,
                              val tradeNo: String,
                              val deliveryTime: String,
                              val period: String,
                              private val goodsName: String
): BaseCardEntity(id, hasRead, messageTime, title, redirectUrl, redirectKey)
