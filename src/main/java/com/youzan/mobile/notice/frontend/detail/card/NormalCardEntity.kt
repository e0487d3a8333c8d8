/*
 * Plain notice card that adds only body text and a preformatted time string to the base fields.
 */
package com.youzan.mobile.notice.frontend.detail.card

/**
 * Its parameter order puts messageTime before title, unlike the other cards, so positional calls
 * differ.
 */
data class NormalCardEntity(override val id: Long,
                            override var hasRead: Boolean,
                            override val redirectUrl: String?,
                            override val redirectKey: String?,
                            override val messageTime: Long,
                            override val title: String,
                            val content: String,
                            val messageTimeString: String
): BaseCardEntity(id, hasRead, messageTime, title, redirectUrl, redirectKey)
