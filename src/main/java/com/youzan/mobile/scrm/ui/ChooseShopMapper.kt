/*
 * Unwraps a ChooseShopResponse into its entity for an RxJava map step, and the result may be null.
 */
package com.youzan.mobile.scrm.ui

import com.youzan.mobile.scrm.entity.ChooseShopEntity
import com.youzan.mobile.scrm.entity.ChooseShopResponse

import io.reactivex.functions.Function

object ChooseShopMapper : Function<ChooseShopResponse, ChooseShopEntity> {
    override fun apply(it: ChooseShopResponse): ChooseShopEntity? {
        return it.response
    }
}
