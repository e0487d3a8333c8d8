/*
 * Converts one goods list entity into a list item view object, copying fields directly except for
 * the price, which is turned into integer cents.
 */
package com.youzan.mobile.biz.common.bo

import com.youzan.mobile.biz.retail.common.bo.IConverter
import com.youzan.mobile.biz.retail.vo.GoodsListItemVO
import com.youzan.mobile.biz.wsc.api.entity.GoodsListEntity

/**
 * 商品列表转换器
 */

class GoodsListConverter : IConverter<GoodsListEntity, GoodsListItemVO> {
    override fun convert(goodsListEntity: GoodsListEntity): GoodsListItemVO {
        val goodsListItemVO = GoodsListItemVO()
        goodsListItemVO.itemId = goodsListEntity.numIid
        goodsListItemVO.photoUrl = goodsListEntity.picThumbUrl
        goodsListItemVO.sellStockCount = goodsListEntity.num
        // Price in cents, rounded (0.29 * 100 = 28.999... is 29)
        goodsListItemVO.price = Math.round(goodsListEntity.price * 100).toInt()
        goodsListItemVO.title = goodsListEntity.title
        goodsListItemVO.saleNum = goodsListEntity.soldNum
        goodsListItemVO.displayUrl = goodsListEntity.detailUrl
        // From here on, several targets take differently named sources: shareUrl goes to code,
        // picUrl to shortName, supplierItem to isTaxable and alias to remark. Anything that reads
        // the view object has to follow this mapping.
        goodsListItemVO.isDisplay = goodsListEntity.isListing
        goodsListItemVO.code = goodsListEntity.shareUrl
        goodsListItemVO.shortName = goodsListEntity.picUrl
        goodsListItemVO.isTaxable = goodsListEntity.supplierItem
        goodsListItemVO.stockUnitType = goodsListEntity.itemType
        goodsListItemVO.remark = goodsListEntity.alias
        return goodsListItemVO
    }
}
