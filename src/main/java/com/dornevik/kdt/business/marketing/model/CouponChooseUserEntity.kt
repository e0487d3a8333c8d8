/*
 * Holds two nullable, mutable lists of CouponOptionEntity, named levelList and cardList.
 */
package com.dornevik.kdt.business.marketing.model

class CouponChooseUserEntity {

    var levelList: MutableList<CouponOptionEntity>? = null
    var cardList: MutableList<CouponOptionEntity>? = null
}
