/*
 * Pairs each QR action kind with an integer code: URL kinds 1–5, business kinds 100–102,
 * unsupported -1, unknown 0.
 */
package com.dornevik.kdt.business.verification.constant

enum class QRActionTypeEnum(val type: Int) {

    UNKONWN(0),
    //系统支持的URL类型
    URL_UNSUPPORT(-1),
    URL_COMMON(1),
    URL_SCAN_LOGIN(2),
    URL_DIANZHU_DAI(3),
    URL_SCAN_AUTH(4),
    URL_BIND_AUDIOBOX(5),

    //目前已经支持的业务类型
    BUSINESS_VERIFY(100),
    BUSINESS_VIDEOBOX(101),
    BUSINESS_SEND_GOODS(102)
}
