/*
 * Common card fields; every card subclass here overrides them and passes the same values to this
 * constructor, with only hasRead mutable.
 */
package com.youzan.mobile.notice.frontend.detail.card

open class BaseCardEntity(open val id: Long,
                          open var hasRead: Boolean,
                          open val messageTime: Long,
                          open val title: String,
                          open val redirectUrl: String?,
                          open val redirectKey: String?)
