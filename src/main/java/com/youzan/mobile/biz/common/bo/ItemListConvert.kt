/*
 * Builds an item list view object from one DTO. Most fields are copied as they are; only the
 * supplier and display flags are normalised to plain booleans.
 */
package com.youzan.mobile.biz.common.bo

import com.youzan.mobile.biz.common.api.dto.ItemListDTO
import com.youzan.mobile.biz.common.vo.ItemListItemVO
import com.youzan.mobile.biz.retail.common.bo.IConverter

class ItemListConvert : IConverter<ItemListDTO, ItemListItemVO> {
    override fun convert(dto: ItemListDTO): ItemListItemVO {
        val itemListVO = ItemListItemVO()
        itemListVO.kdtId = dto.kdtId
        itemListVO.itemId = dto.itemId
        itemListVO.title = dto.title
        itemListVO.alias = dto.alias
        itemListVO.price = dto.price
        itemListVO.detailUrl = dto.detailUrl
        itemListVO.shareUrl = dto.shareUrl
        itemListVO.picUrl = dto.picUrl
        itemListVO.picThumbUrl = dto.picThumbUrl
        itemListVO.totalStock = dto.totalStock
        itemListVO.totalSoldNum = dto.totalSoldNum
        itemListVO.markCode = dto.markCode
        itemListVO.itemType = dto.itemType
        // A missing supplier flag becomes false instead of null.
        itemListVO.isSupplierItem = dto.isSupplierItem ?: false
        itemListVO.isVirtual = dto.isVirtual
        // The display flag is true only when the DTO value is exactly 1. For example, 1 gives
        // true, while 0, 2 or null give false.
        itemListVO.isDisplay = dto.isDisplay == 1
        itemListVO.isLock = dto.isLock
        itemListVO.groupIds = dto.groupIds
        itemListVO.sellType = dto.sellType
        itemListVO.kuaishouShareUrl = dto.kuaishouShareUrl
        itemListVO.createdType = dto.createdType
        itemListVO.verifyStatus = dto.verifyStatus
        return itemListVO
    }
}
