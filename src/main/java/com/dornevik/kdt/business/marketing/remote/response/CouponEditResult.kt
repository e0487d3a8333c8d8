/*
 * Payload of MarketingCouponItemEditResponse; success stays false unless the JSON sets it to true.
 */
package com.dornevik.kdt.business.marketing.remote.response

import android.support.annotation.Keep

@Keep
class CouponEditResult {
    var success = false
}
