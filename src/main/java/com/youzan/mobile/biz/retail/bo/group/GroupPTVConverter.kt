package com.youzan.mobile.biz.retail.bo.group

import com.youzan.mobile.biz.retail.common.bo.IConverter
import com.youzan.mobile.biz.retail.vo.group.GoodsGroupVO
import com.youzan.retail.goods.db.GoodsGroup

/**
 * Maps a goods group of the offline cache to its view object (id, name, parent and shop).
 */
class GroupPTVConverter: IConverter<GoodsGroup, GoodsGroupVO> {
    override fun convert(value: GoodsGroup?): GoodsGroupVO {
        return GoodsGroupVO(
                groupId = value?.id ?: 0L,
                groupName = value?.name,
                parentId = value?.parentId ?: 0L,
                kdtId = value?.kdtId)
    }
}
