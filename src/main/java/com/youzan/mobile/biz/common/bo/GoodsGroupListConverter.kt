/*
 * Maps one group entity to the online group view object, converting the id to Long and the type to
 * Int.
 */
package com.youzan.mobile.biz.common.bo

import com.youzan.mobile.biz.retail.common.bo.IConverter
import com.youzan.mobile.biz.retail.vo.OnlineGoodsGroupVO
import com.youzan.mobile.biz.wsc.api.entity.GoodsGroupEntity

class GoodsGroupListConverter : IConverter<GoodsGroupEntity, OnlineGoodsGroupVO> {
    override fun convert(goodsGroupEntity: GoodsGroupEntity): OnlineGoodsGroupVO {
        val vo = OnlineGoodsGroupVO()
        vo.createdTime = goodsGroupEntity.created
        vo.title = goodsGroupEntity.name
        vo.itemCount = goodsGroupEntity.itemNum
        vo.groupId = goodsGroupEntity.id.toLong()
        vo.type = goodsGroupEntity.type.toInt()
        // The source fields are not matched by name here: shareurl fills remark and tagurl fills
        // subtitle.
        vo.remark = goodsGroupEntity.shareurl
        vo.subtitle = goodsGroupEntity.tagurl
        vo.createdType = goodsGroupEntity.createdType
        return vo
    }
}
