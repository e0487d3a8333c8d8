/*
 * Copies the six fields of an item group DTO into a new list item view object, one to one by name.
 */
package com.youzan.mobile.biz.common.bo

import com.youzan.mobile.biz.common.api.dto.ItemGroupDTO
import com.youzan.mobile.biz.common.vo.ItemGroupListItemVO
import com.youzan.mobile.biz.retail.common.bo.IConverter

/**
 * 转换器
 */
class ItemGroupListConvert : IConverter<ItemGroupDTO, ItemGroupListItemVO> {
    /**
     * Nothing is derived or defaulted, so null values in the DTO pass straight through to the view
     * object.
     */
    override fun convert(dto: ItemGroupDTO): ItemGroupListItemVO {
        val itemGroupVO = ItemGroupListItemVO()
        itemGroupVO.groupId = dto.groupId
        itemGroupVO.alias = dto.alias
        itemGroupVO.kdtId = dto.kdtId
        itemGroupVO.title = dto.title
        itemGroupVO.groupType = dto.groupType
        itemGroupVO.itemCount = dto.itemCount
        return itemGroupVO
    }
}
