/*
 * Integer codes passed to BehaviorCallback.onFailed, telling apart token or capture failure, check
 * failure, user cancel, network error and other errors.
 */
package com.youzan.mobile.account.behavior

object ActionResultCode {
    /**
     * Behavior检测获取Token或抓图失败
     */
    const val GET_TOKEN_FAIL = 0x01

    /**
     * Behavior检测校验失败
     */
    const val CAPTCHA_FAIL = 0x2

    /**
     * 用户取消验证
     */
    const val CAPTCHA_USER_CANCEL = 0x3

    /**
     * 网络错误
     */
    const val NETWORK_ERROR = 0x04

    /**
     * 其他错误
     */
    const val OTHER_FAIL = 0x05

}
