/*
 * Builds an ItemMiniItemRequest from a goods list entity, filling defaults wherever the entity or
 * one of its fields is missing. Properties, messages and SKU stock data are serialised to JSON
 * strings with fastjson or SkuToResultConverter.
 */
package com.youzan.mobile.biz.common.bo

import com.alibaba.fastjson.JSON
import com.youzan.mobile.biz.common.api.request.ItemMiniItemRequest
import com.youzan.mobile.biz.retail.common.bo.IConverter
import com.youzan.mobile.biz.wsc.api.bo.SkuToResultConverter
import com.youzan.mobile.biz.wsc.api.entity.GoodsListEntity
import com.youzan.mobile.biz.wsc.api.entity.NewSkuEntity

/**
 * 描述: 将GoodsListEntity实体转换为ItemMiniItemRequest类
 */
class ItemMiniRequestConvert : IConverter<GoodsListEntity, ItemMiniItemRequest> {
    /**
     * A null entity is accepted and yields a request where supportUnconditionalReturn is true,
     * deliveryTemplateId 0, templateId 1, purchaseRight 0, autoListingTime 0, joinLevelDiscount 1
     * and the other fields are null.
     */
    override fun convert(goodsListEntity: GoodsListEntity?): ItemMiniItemRequest {

        var itemMiniItemRequest: ItemMiniItemRequest = ItemMiniItemRequest()

        itemMiniItemRequest.title = goodsListEntity?.title
        itemMiniItemRequest.price = goodsListEntity?.price
        itemMiniItemRequest.desc = goodsListEntity?.desc
        itemMiniItemRequest.numIid = goodsListEntity?.numIid
        itemMiniItemRequest.leafCategoryId = goodsListEntity?.leafCategoryId
        // Properties are serialised unconditionally, unlike messages and SKUs, which are only
        // written when present.
        itemMiniItemRequest.categoryProVal = JSON.toJSONString(goodsListEntity?.properties)
        itemMiniItemRequest.supportUnconditionalReturn = goodsListEntity?.supportUnconditionalReturn ?: true
        itemMiniItemRequest.deliveryTemplateId = goodsListEntity?.deliveryTemplateId ?: 0L
        itemMiniItemRequest.postFee = goodsListEntity?.postFee
        itemMiniItemRequest.templateId = goodsListEntity?.templateId ?: 1
        itemMiniItemRequest.express = goodsListEntity?.express
        itemMiniItemRequest.purchaseRight = goodsListEntity?.purchaseRight ?: 0
        // autoListingTime is widened to Long and joinLevelDiscount narrowed to Int. A missing
        // value falls back to 0 for autoListingTime and 1 for joinLevelDiscount.
        itemMiniItemRequest.autoListingTime = goodsListEntity?.autoListingTime?.toLong() ?: 0L
        itemMiniItemRequest.joinLevelDiscount = goodsListEntity?.joinLevelDiscount?.toInt() ?: 1
        itemMiniItemRequest.tagIds = goodsListEntity?.tagIds
        goodsListEntity?.messages?.let {
            itemMiniItemRequest.messages = JSON.toJSONString(it)
        }
        // SKU JSON is produced only when stock entries exist. The cast requires the stock list to
        // be an ArrayList at runtime.
        if (goodsListEntity?.newSkuEntity?.stockVOS != null) {
            itemMiniItemRequest.newSkuJson = SkuToResultConverter.toJsonString(
                    goodsListEntity.newSkuEntity?.stockVOS as ArrayList<NewSkuEntity.StockVO>, true)
        }
        return itemMiniItemRequest
    }
}
