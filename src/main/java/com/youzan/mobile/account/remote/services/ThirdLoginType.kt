/*
 * Holds two string constants naming third-party login types.
 */
package com.youzan.mobile.account.remote.services

object ThirdLoginType {

    val THIRD_TYPE_WEIXIN = "weixin"
    val THIRD_TYPE_KUAISHOU = "kuaishou"
}
