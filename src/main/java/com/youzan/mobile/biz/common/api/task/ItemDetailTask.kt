/*
 * Wraps ItemDetailService so that callers get plain values instead of Retrofit responses. Each
 * method builds the request, passes it through a RemoteTransformer bound to the caller's Context,
 * and maps the transformed result to the single piece it returns, such as an item, a flag or a
 * count. A request starts only when the returned Observable is subscribed.
 */
package com.youzan.mobile.biz.common.api.task

import android.content.Context

import com.youzan.mobile.biz.common.api.response.ItemChainAppConfig
import com.youzan.mobile.biz.common.api.response.VerifyStatus
import com.youzan.mobile.biz.common.api.service.ItemDetailService
import com.youzan.mobile.biz.wsc.api.entity.GoodsListEntity
import com.youzan.mobile.biz.wsc.component.categorypicker.CategoryProperRes
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer

import io.reactivex.Observable

class ItemDetailTask {

    /**
     * One service proxy is created per task instance and reused by every method, and the task
     * holds no other state.
     */
    private val itemDetailService: ItemDetailService = CarmenServiceFactory.createService(ItemDetailService::class.java)

    fun addItem(
        context: Context,
        params: Map<String, Any>
    ): Observable<GoodsListEntity?> {
        return itemDetailService.addItem(
            params
        ).compose(RemoteTransformer(context))
            .map {
                // Only the item inside the transformed response is passed on. updateItem and
                // getItem use the same safe call, so each reads item only when response is
                // present.
                it.response?.item
            }
    }

    fun updateItem(
        context: Context,
        params: Map<String, Any>
    ): Observable<GoodsListEntity?> {
        return itemDetailService.updateItem(
            params
        ).compose(RemoteTransformer(context))
            .map {
                it.response?.item
            }
    }

    fun getItem(
        context: Context,
        itemId: Long
    ): Observable<GoodsListEntity?> {
        return itemDetailService.getItem(itemId).compose(RemoteTransformer(context))
            .map {
                it.response?.item
            }
    }

    fun getItemVerifyStatus(
        context: Context,
        itemId: Long
    ): Observable<VerifyStatus?> {
        return itemDetailService.getItemVerifyStatus(itemId).compose(RemoteTransformer(context))
            .map {
                it.response
            }
    }

    fun addItemToCheck(
        context: Context,
        goodsId: Long
    ): Observable<Boolean?> {
        return itemDetailService.addItemToCheck(
            goodsId
        ).compose(RemoteTransformer(context))
            .map {
                it.response?.isSuccess
            }
    }


    fun findCategoryDetailById(
        context: Context,
        categoryId: Long
    ): Observable<CategoryProperRes?> {
        return itemDetailService.findCategoryDetailById(
            categoryId
        ).compose(RemoteTransformer(context))
            .map {
                it.response
            }
    }

    fun getAppSubscribeInfo(context: Context): Observable<Boolean?> {
        // The app id is a fixed literal, so this always asks about the same app and callers cannot
        // choose another.
        return itemDetailService.getAppSubscribeInfo("43724")
            .compose(RemoteTransformer(context))
            .map {
                it.response?.isSubscribe
            }
    }


    fun getChainAppConfig(context: Context): Observable<ItemChainAppConfig?> {
        return itemDetailService.getChainAppConfig()
            .compose(RemoteTransformer(context))
            .map {
                it.response
            }
    }

    /**
     * Unlike the other methods, this one takes itemId before context, so positional callers must
     * keep this order.
     */
    fun getChainItemDeliveryShopsNum(itemId: Long, context: Context): Observable<Int?> {
        return itemDetailService.getChainGoodsDelivery(itemId)
            .compose(RemoteTransformer(context))
            .map {
                // Emits only the size of the delivery response, not its contents.
                it.response?.size
            }
    }

}
