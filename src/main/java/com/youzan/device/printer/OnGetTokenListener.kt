/*
 * Read-only provider of an access token, a gateway type, a signature token and the signature's
 * expiry time.
 */
package com.youzan.device.printer

import com.youzan.device.printer.cloudinfo.EnmGatewayType

interface OnGetTokenListener {
    /**
     * 获取AccessToken
     */
    val accessToken: String

    val gatewayType: EnmGatewayType

    /**
     * 获取签名
     */
    val token: String

    /**
     * 获取签名过期时间
     */
    val expireTime: Long
}
