/*
 * Turns a shop-simplify response into a Boolean, giving false when the inner response or its flag
 * is null.
 */
package com.dornevik.kdt.business

import com.dornevik.kdt.business.team.remote.response.ShopSimplifyResponse
import io.reactivex.functions.Function

object ShopSimplifiedMapper : Function<ShopSimplifyResponse,Boolean> {
    override fun apply(t: ShopSimplifyResponse): Boolean {
        return t.response?.simplifyShop ?: false
    }

}
