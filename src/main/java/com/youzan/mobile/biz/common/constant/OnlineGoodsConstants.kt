/*
 * Declares a singleton object with no members.
 */
package com.youzan.mobile.biz.common.constant

object OnlineGoodsConstants
