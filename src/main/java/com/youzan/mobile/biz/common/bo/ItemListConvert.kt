package com.youzan.mobile.biz.common.bo

import com.youzan.mobile.biz.common.api.dto.ItemListDTO
import com.youzan.mobile.biz.common.vo.ItemListItemVO
import com.youzan.mobile.biz.retail.common.bo.IConverter

class ItemListConvert : IConverter<ItemListDTO, ItemListItemVO> {
    override fun convert(f: ItemListDTO): ItemListItemVO {
        val itemListVO = ItemListItemVO()
        itemListVO.kdtId = f.kdtId
        itemListVO.itemId = f.itemId
        itemListVO.title = f.title
        itemListVO.alias = f.alias
        itemListVO.price = f.price
        itemListVO.detailUrl = f.detailUrl
        itemListVO.shareUrl = f.shareUrl
        itemListVO.picUrl = f.picUrl
        itemListVO.picThumbUrl = f.picThumbUrl
        itemListVO.totalStock = f.totalStock
        itemListVO.totalSoldNum = f.totalSoldNum
        itemListVO.markCode = f.markCode
        itemListVO.itemType = f.itemType
        // A null supplier flag becomes false.
        itemListVO.isSupplierItem = f.isSupplierItem ?: false
        itemListVO.isVirtual = f.isVirtual
        // Display is true only when the flag equals exactly 1; any other value or null gives
        // false.
        itemListVO.isDisplay = f.isDisplay == 1
        itemListVO.isLock = f.isLock
        itemListVO.groupIds = f.groupIds
        itemListVO.sellType = f.sellType
        itemListVO.kuaishouShareUrl = f.kuaishouShareUrl
        itemListVO.createdType = f.createdType
        itemListVO.verifyStatus = f.verifyStatus
        return itemListVO
    }
}
