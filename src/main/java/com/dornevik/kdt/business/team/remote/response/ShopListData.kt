/*
 * Shop list payload made of Wrapper entries plus a total.
 */
package com.dornevik.kdt.business.team.remote.response

import android.support.annotation.Keep
import com.dornevik.kdt.business.team.entity.Shop

@Keep
data class ShopListData(
        val list: List<Wrapper>?,
        val total: Int
) {

    /**
     * Returns only the first wrapper's shops; a null or empty list gives a new empty list.
     */
    fun shopList(): List<Shop> {
        return if (list == null || list.isEmpty()) {
            ArrayList()
        } else {
            list[0]?.shop ?: ArrayList()
        }

    }
}
