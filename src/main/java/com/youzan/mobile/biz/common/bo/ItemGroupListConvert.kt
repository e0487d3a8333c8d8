package com.youzan.mobile.biz.common.bo

import com.youzan.mobile.biz.common.api.dto.ItemGroupDTO
import com.youzan.mobile.biz.common.vo.ItemGroupListItemVO
import com.youzan.mobile.biz.retail.common.bo.IConverter

/**
 * 转换器
 */
class ItemGroupListConvert : IConverter<ItemGroupDTO, ItemGroupListItemVO> {
    /**
     * Fields are copied one to one; nothing is validated or defaulted here.
     */
    override fun convert(f: ItemGroupDTO): ItemGroupListItemVO {
        val itemGroupVO = ItemGroupListItemVO()
        itemGroupVO.groupId = f.groupId
        itemGroupVO.alias = f.alias
        itemGroupVO.kdtId = f.kdtId
        itemGroupVO.title = f.title
        itemGroupVO.groupType = f.groupType
        itemGroupVO.itemCount = f.itemCount
        return itemGroupVO
    }
}
