/*
 * Turns a paginated goods-group response into view objects in item order, using the shared
 * converter held by GoodsGroupTask.
 */
package com.youzan.mobile.biz.retail.http.task

import com.youzan.mobile.biz.retail.common.http.NetCarmenPaginatorDataResponse
import com.youzan.mobile.biz.retail.http.dto.GoodsGroupDTO
import com.youzan.mobile.biz.retail.vo.group.GoodsGroupVO
import io.reactivex.functions.Function
import java.util.zip.DataFormatException

private object GoodsGroupTaskQueryParentGroups1 : Function<NetCarmenPaginatorDataResponse<GoodsGroupDTO>,
        List<GoodsGroupVO>> {
    override fun apply(response: NetCarmenPaginatorDataResponse<GoodsGroupDTO>): List<GoodsGroupVO> {
        // A null item list fails the stream with DataFormatException instead of producing an empty
        // result; a present but empty list still returns an empty list.
        val groupDtoList = response.items ?: throw DataFormatException("items is empty")
        val parentGroups = ArrayList<com.youzan.mobile.biz.retail.vo.group.GoodsGroupVO>(groupDtoList.size)
        groupDtoList.forEach { dto ->
            val goodsGroupVO =
                GoodsGroupTask.voConvert.convert(dto)
            parentGroups.add(goodsGroupVO)
        }
        return parentGroups
    }
}
