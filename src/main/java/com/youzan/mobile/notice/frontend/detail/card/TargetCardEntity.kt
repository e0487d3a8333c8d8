/*
 * Target notification card that carries sales and member figures as preformatted strings, a
 * subType code and optional bossContent, and passes its shared fields to BaseCardEntity.
 */
package com.youzan.mobile.notice.frontend.detail.card

data class TargetCardEntity(
    override val id: Long,
    override var hasRead: Boolean,
    override var redirectUrl: String?,
    override var redirectKey: String?,
    override val messageTime: Long,
    override val title: String,
    val subType: Int,
    val messageTimeString: String,
    val bossContent: String?,
    val totalSales: String,
    val storeSales: String,
    val totalMembers: String,
    val onlineMembers: String,
    val storeMembers: String
) : BaseCardEntity(id, hasRead, messageTime, title, redirectUrl, redirectKey)
