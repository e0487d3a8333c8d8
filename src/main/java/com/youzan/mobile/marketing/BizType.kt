/*
 * Business kinds; MarketingConfig's private bizType starts as WSC.
 */
package com.youzan.mobile.marketing

enum class BizType {
    WSC, RETAIL
}
