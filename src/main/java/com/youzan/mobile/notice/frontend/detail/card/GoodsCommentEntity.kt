/*
 * Goods comment notice card carrying the commented goods' title, image list and comment text
 * beside the base fields.
 */
package com.youzan.mobile.notice.frontend.detail.card

/**
 * goodsImages is nullable, so readers handle null as well as an empty list; the base fields are
 * overridden and passed up unchanged.
 */
data class GoodsCommentEntity(override val id: Long,
                              override var hasRead: Boolean,
                              override val redirectUrl: String?,
                              override val redirectKey: String?,
                              override val title: String,
                              override val messageTime: Long,
                              val messageTimeString: String,
                              val goodsImages: List<String>?,
                              val goodsTitle: String,
                              val comment: String
): BaseCardEntity(id, hasRead, messageTime, title, redirectUrl, redirectKey)
