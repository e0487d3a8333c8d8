/*
 * Stateless RxJava mapper that unwraps a GroupSaleDetailResponse into the GroupSaleDetailDTO held
 * in its response property and adds no checks of its own.
 */
package com.youzan.mobile.marketing.groupsale.ui.activity

import com.youzan.mobile.marketing.groupsale.entity.GroupSaleDetailDTO
import com.youzan.mobile.marketing.groupsale.entity.GroupSaleDetailResponse

import io.reactivex.functions.Function

object GetDetailMapper : Function<GroupSaleDetailResponse, GroupSaleDetailDTO> {
    override fun apply(it: GroupSaleDetailResponse): GroupSaleDetailDTO {
        return it.response
    }
}
