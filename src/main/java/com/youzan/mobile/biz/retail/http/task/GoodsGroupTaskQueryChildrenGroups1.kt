/*
 * Maps a list of goods-group DTOs to view objects one by one through the shared converter in
 * GoodsGroupTask, keeping input order; an empty input yields an empty list.
 */
package com.youzan.mobile.biz.retail.http.task

import com.youzan.mobile.biz.retail.http.dto.GoodsGroupDTO
import com.youzan.mobile.biz.retail.vo.group.GoodsGroupVO
import io.reactivex.functions.Function

private object GoodsGroupTaskQueryChildrenGroups1 : Function<List<GoodsGroupDTO>, List<GoodsGroupVO>> {
    override fun apply(response: List<GoodsGroupDTO>): List<GoodsGroupVO> {
        // Presized to the input size because every DTO yields exactly one view object.
        val childrenGroups = ArrayList<com.youzan.mobile.biz.retail.vo.group.GoodsGroupVO>(response.size)
        response.forEach { dto ->
            val goodsGroupVO =
                GoodsGroupTask.voConvert.convert(dto)
            childrenGroups.add(goodsGroupVO)
        }
        return childrenGroups
    }
}
