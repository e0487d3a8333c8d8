/*
 * Serves as an RxJava map step that unwraps a SelectSubShopAllowListResponse into its payload.
 * Unlike ChooseShopMapper, its return type admits no null.
 */
package com.youzan.mobile.scrm.ui

import com.youzan.mobile.scrm.entity.SelectSubShopAllowListData
import com.youzan.mobile.scrm.entity.SelectSubShopAllowListResponse

import io.reactivex.functions.Function

object SelectSubShopAllowMapper : Function<SelectSubShopAllowListResponse, SelectSubShopAllowListData> {

    override fun apply(it: SelectSubShopAllowListResponse): SelectSubShopAllowListData {
        return it.response
    }
}
