/*
 * Maps the price-scope ability response to its price model string. The non-null assertion throws a
 * NullPointerException when the ability part is null.
 */
package com.youzan.mobile.biz.common.module.edit

import com.youzan.mobile.biz.wsc.api.response.GetIsHasPriceScopeAbilityResponse
import io.reactivex.functions.Function

internal object PriceModelMapper : Function<GetIsHasPriceScopeAbilityResponse, String?> {
    override fun apply(raw: GetIsHasPriceScopeAbilityResponse): String? {
        return raw.priceScopeAbility!!.priceModel
    }

}
