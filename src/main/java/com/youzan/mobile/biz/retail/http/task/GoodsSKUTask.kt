/*
 * Builds Rx Observables for SKU and SPU detail requests; each call creates a GoodsSKUService
 * through NetFactory and unwraps the response envelope with a transformer before emitting. The two
 * SPU methods then copy the URL of the first parsed picture into firstPic, mutating the emitted
 * object in place. Callers get the transformed object directly and never see the envelope.
 */
package com.youzan.mobile.biz.retail.http.task

import com.youzan.mobile.biz.common.module.edit.entity.spu.RetailGoodsSPUDTO
import com.youzan.mobile.biz.retail.common.http.NetFactory
import com.youzan.mobile.biz.retail.common.http.transformer.NetCarmenObjectTransformer
import com.youzan.mobile.biz.retail.http.dto.GoodsSKUDTO
import com.youzan.mobile.biz.retail.http.dto.GoodsSPUDTO
import com.youzan.mobile.biz.retail.http.retrofit.GoodsSKUService
import com.youzan.mobile.biz.retail.utils.createNetCarmenObjectTransformer
import com.youzan.mobile.biz.retail.utils.parsePictures
import rx.Observable

/**
 * 商品SKU相关的数据获取
 */
class GoodsSKUTask {

    /**
     * 查询商品Sku详情
     * @param spuId 商品Id
     * @param skuId 商品Sku的Id
     * @param kdtId 店铺的KdtId
     */
    fun queryGoodsSkus(spuId: String?, skuId: String?, kdtId: Int?): Observable<GoodsSKUDTO> {
        // Only skuId, spuId and kdtId select the item; skuNo and channel are always sent as null.
        return NetFactory.createService(GoodsSKUService::class.java).queryGoodsSkuDetail(skuId = skuId, skuNo = null, channel = null, spuId = spuId, kdtId = kdtId)
                .compose(NetCarmenObjectTransformer<GoodsSKUDTO>())
    }

    /**
     * 查询商品详情对象, 并填充首图
     * @param spuId 商品Id
     * @param kdtId 店铺的KdtId
     * @param fields 字段限制
     */
    fun requestGoodsSpuDetailById(
        spuId: String,
        kdtId: Int?,
        fields: String?
    ): Observable<RetailGoodsSPUDTO> {
        // Unlike the SKU query, this unwraps through createNetCarmenObjectTransformer rather than
        // constructing NetCarmenObjectTransformer directly.
        return NetFactory.createService(GoodsSKUService::class.java).requestGoodsSpuDetail(spuId, kdtId = kdtId, fields = fields)
                .compose(createNetCarmenObjectTransformer<RetailGoodsSPUDTO>())
                .map {
                    // firstPic becomes null when parsePictures returns no entries, so callers must
                    // handle a missing cover image.
                    it.firstPic = parsePictures(it.photoUrl).firstOrNull()?.url
                    it
                }!!
    }

    /**
     * 查询商品Spu详情, 并填充首图
     */
    fun queryGoodsSpuDetailById(spuId: String, kdtId: Int?, alias: String? = null): Observable<GoodsSPUDTO> {
        return NetFactory.createService(GoodsSKUService::class.java).queryGoodsSpuDetail(spuId, kdtId = kdtId, alias = alias)
            .compose(createNetCarmenObjectTransformer<GoodsSPUDTO>())
            .map {
                // Same first-picture fill as requestGoodsSpuDetailById; the same DTO instance is
                // emitted after firstPic is set.
                it.firstPic = parsePictures(it.photoUrl).firstOrNull()?.url
                it
            }!!
    }
}
