/*
 * A process-wide singleton holding shared coupon options and a bindWeApp flag, created when
 * instance is first read.
 */
package com.dornevik.kdt.business.marketing.model

class CouponInfo private constructor(){
    var allOption: CouponAllOptionsEntity? = CouponAllOptionsEntity()
    var bindWeApp = false

    private object CouponInfoHolder {
        val holder = CouponInfo()
    }

    companion object {
        @JvmStatic
        val instance = CouponInfoHolder.holder
    }

}
