/*
 * Singleton that builds GoodsPropertyService once and turns its wrapped responses into
 * GoodsPropertyVo objects. Each call sends the request, unwraps the envelope with
 * createNetCarmenObjectTransformer, then maps the DTOs through listItemToPropertyVo or
 * detailToPropertyVo.
 */
package com.youzan.mobile.biz.retail.http.retrofit

import com.youzan.mobile.biz.MobileItemModule
import com.youzan.mobile.biz.retail.common.http.NetCarmenPaginatorDataResponse
import com.youzan.mobile.biz.retail.http.dto.GoodsPropertyDetailDTO
import com.youzan.mobile.biz.retail.http.dto.GoodsPropertyListItemDTO
import com.youzan.mobile.biz.retail.http.dto.detailToPropertyVo
import com.youzan.mobile.biz.retail.http.dto.listItemToPropertyVo
import com.youzan.mobile.biz.retail.utils.createNetCarmenObjectTransformer
import com.youzan.mobile.biz.retail.vo.GoodsPropertyVo
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.zannet.NetServiceFactory

import io.reactivex.Observable

object GoodsPropertyServiceImpl{
    /**
     * Built once on first use, so a change to MobileItemModule.isModeZero() after that first call
     * has no effect.
     */
    private val service: GoodsPropertyService by lazy {
        // In mode zero the service comes from CarmenServiceFactory; otherwise it is created on the
        // Retrofit instance that NetServiceFactory holds for the gateway base URL.
        if(MobileItemModule.isModeZero()){
            CarmenServiceFactory.createService(GoodsPropertyService::class.java)
        }else{
            NetServiceFactory.getInstance().getRetrofit("https://api-gateway.example/gw/oauthentry/").create(GoodsPropertyService::class.java)
        }
    }

    /**
     * If a page arrives with null items, the stream fails with RuntimeException("load data
     * error"), but an empty items list comes through as an empty list. For example, two items
     * produce two GoodsPropertyVo objects in the same order.
     */
    fun queryGoodsPropertyNameList(page: Int, pageSize: Int, propName: String?): Observable<List<GoodsPropertyVo>> {
        return service.queryGoodsPropertyPage(page, pageSize, propName)
                .compose(createNetCarmenObjectTransformer<NetCarmenPaginatorDataResponse<GoodsPropertyListItemDTO>>())
                .map {
                    it.items?.map { gp ->
                        gp.listItemToPropertyVo()
                    } ?: throw RuntimeException("load data error")
                }
    }

    /**
     * Emits a single GoodsPropertyVo made by detailToPropertyVo from the unwrapped detail DTO;
     * failures come only from the request or the transformer.
     */
    fun queryGoodsPropertyById(id: Long): Observable<GoodsPropertyVo> {
        return service.queryGoodsPropertyDetail(id)
                .compose(createNetCarmenObjectTransformer<GoodsPropertyDetailDTO>())
                .map { it.detailToPropertyVo() }
    }
}
