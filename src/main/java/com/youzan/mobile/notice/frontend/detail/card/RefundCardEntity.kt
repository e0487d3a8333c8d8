/*
 * Refund notification card that passes its shared fields up to BaseCardEntity and adds refund
 * content, a preformatted time string and the order number.
 */
package com.youzan.mobile.notice.frontend.detail.card

data class RefundCardEntity(
    override val id: Long,
    override var hasRead: Boolean,
    override var redirectUrl: String?,
    override var redirectKey: String?,
    override val messageTime: Long,
    override val title: String,
    val content: String,
    val messageTimeString: String,
    val orderNo: String
) : BaseCardEntity(id, hasRead, messageTime, title, redirectUrl, redirectKey)
