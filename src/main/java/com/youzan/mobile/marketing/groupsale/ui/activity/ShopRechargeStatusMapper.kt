/*
 * RxJava mapping function that unwraps a ShopRechargeStatusResponse into the ShopRechargeStatusDTO
 * held in its response field, for use in a map step.
 */
package com.youzan.mobile.marketing.groupsale.ui.activity

import com.youzan.mobile.marketing.groupsale.entity.ShopRechargeStatusDTO
import com.youzan.mobile.marketing.groupsale.entity.ShopRechargeStatusResponse
import io.reactivex.functions.Function

internal object ShopRechargeStatusMapper : Function<ShopRechargeStatusResponse, ShopRechargeStatusDTO> {
    override fun apply(it: ShopRechargeStatusResponse): ShopRechargeStatusDTO {
        return it.response
    }

}
