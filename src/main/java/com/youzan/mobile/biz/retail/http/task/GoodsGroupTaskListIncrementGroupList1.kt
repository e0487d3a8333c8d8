/*
 * Unwraps a paginated goods-group response into its raw item list, passing a null list through
 * unchanged rather than replacing it with an empty one.
 */
package com.youzan.mobile.biz.retail.http.task

import com.youzan.mobile.biz.retail.common.http.NetCarmenPaginatorDataResponse
import com.youzan.mobile.biz.retail.http.dto.GoodsGroupDTO
import io.reactivex.functions.Function

private object GoodsGroupTaskListIncrementGroupList1 :
        Function<NetCarmenPaginatorDataResponse<GoodsGroupDTO>, List<GoodsGroupDTO>?> {
    override fun apply(response: NetCarmenPaginatorDataResponse<GoodsGroupDTO>): List<GoodsGroupDTO>? {
        return response.items
    }
}
