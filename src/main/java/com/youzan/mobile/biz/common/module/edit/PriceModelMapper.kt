package com.youzan.mobile.biz.common.module.edit

import com.youzan.mobile.biz.wsc.api.response.PriceScopeAbilityResponse
import io.reactivex.functions.Function

internal object PriceModelMapper : Function<PriceScopeAbilityResponse, String?> {
    override fun apply(raw: PriceScopeAbilityResponse): String? {
        // Throws if priceScopeAbility is null; priceModel itself may be null.
        return raw.priceScopeAbility!!.priceModel
    }

}
