/*
 * Holds the nullable string lists levelList and cardList, and toString prints the contents of
 * both.
 */
package com.dornevik.kdt.business.marketing.model

class CouponJsonLevel {
    var levelList: List<String>? = null
    var cardList: List<String>? = null

    override fun toString(): String {
        return "CouponJsonLevel(levelList=$levelList, cardList=$cardList)"
    }
}
