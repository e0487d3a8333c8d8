/*
 * Trade notification card that adds an image, a trade number, an item count and a preformatted
 * time to the shared fields it passes to BaseCardEntity.
 */
package com.youzan.mobile.notice.frontend.detail.card

data class TradeCardEntity(
    override val id: Long,
    override var hasRead: Boolean,
    override var redirectUrl: String?,
    override var redirectKey: String?,
    override val messageTime: Long,
    override val title: String,
    val tradeImage: String,
    val tradeNo: String,
    val totalNum: Int,
    val messageTimeString: String
) : BaseCardEntity(id, hasRead, messageTime, title, redirectUrl, redirectKey)
