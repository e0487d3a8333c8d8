/*
 * Wraps a remote item service for item-list screens: each public method calls one service
 * endpoint, passes the result through RemoteTransformer with the caller's Context, and maps the
 * raw response into view objects or a success flag. The two list methods convert every DTO in the
 * response into a VO, treating a missing item list as empty. The shelf, delete and group-edit
 * methods return the response's success flag, which is null when the response body is absent.
 * batchDelete chooses between two delete endpoints based on MobileItemModule's mode. The only
 * state is the service instance, which all methods share.
 */
package com.youzan.mobile.biz.common.api.task

import android.content.Context

import com.youzan.mobile.biz.MobileItemModule
import com.youzan.mobile.biz.common.api.dto.ItemGroupDTO
import com.youzan.mobile.biz.common.api.dto.ItemListDTO
import com.youzan.mobile.biz.common.api.request.ItemFilterRequest
import com.youzan.mobile.biz.common.api.response.ItemBooleanOnlyResponse
import com.youzan.mobile.biz.common.api.response.ItemBooleanResponse
import com.youzan.mobile.biz.common.api.response.ItemGroupListResponse
import com.youzan.mobile.biz.common.api.response.ItemListResponse
import com.youzan.mobile.biz.common.api.response.ItemListVerifySummaryResponse
import com.youzan.mobile.biz.common.api.response.VerifySummary
import com.youzan.mobile.biz.common.api.service.ItemListService
import com.youzan.mobile.biz.common.bo.ItemGroupListConvert
import com.youzan.mobile.biz.common.bo.ItemListConvert
import com.youzan.mobile.biz.common.vo.ItemGroupListItemVO
import com.youzan.mobile.biz.common.vo.ItemListItemVO
import com.youzan.mobile.biz.retail.utils.StoreUtil
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer

import io.reactivex.Observable

class ItemListTask {
    /**
     * Created once per task instance, so repeated calls on the same task reuse one service proxy.
     */
    private val itemListService: ItemListService = CarmenServiceFactory.createService(
        ItemListService::class.java
    )

    fun getItemList(
        context: Context,
        page: Int,
        pageSize: Int,
        filterRequest: ItemFilterRequest
    ): Observable<List<ItemListItemVO>> {
        val saleStatues = filterRequest.getSaleStatusName()
        val saleProperty = filterRequest.getListType()
        val groupId = filterRequest.getGroupIdText()
        val keyword = filterRequest.getKeyword()
        val categoryId = filterRequest.categoryId
        val stockStatus = filterRequest.getStockStatusName()
        // Stays null when the filter has no ordering, and is then sent as null. If orderBy prints
        // as "[price, created]", the value sent becomes "price,created".
        var orderBy: String? = null
        if (filterRequest.orderBy != null) {
            // strip list brackets and spaces so the value is sent as a plain comma-separated string
            orderBy = filterRequest.orderBy.toString().replace("[", "").replace("]", "")
                .replace(" ", "")
        }
        // Page, pageSize and the filter-derived values go to the service unchanged; the last four
        // arguments are named, so their order here does not follow the parameter order.
        return itemListService.getItemList(
            groupId, keyword, page, pageSize,
            saleStatues, categoryId = categoryId, orderBy = orderBy,
            stockStatus = stockStatus, saleProperty = saleProperty
        )
            .compose(RemoteTransformer(context))
            .map { goodsListResponse: ItemListResponse ->
                val dtos: List<ItemListDTO> =
                    goodsListResponse.response?.items ?: ArrayList()
                // A fresh converter is built for every emitted response rather than shared across
                // calls.
                val consume = ItemListConvert()
                val vos = ArrayList<ItemListItemVO>()
                for (dto in dtos) {
                    val vo = consume.convert(dto)
                    // Marked true only when no category filter was given and the current user has
                    // the admin role; any categoryId makes it false regardless of role.
                    vo.isHqShop = categoryId == null && StoreUtil.isAdminRole
                    vos.add(vo)
                }
                vos
            }
    }

    fun batchUpShelf(
        context: Context,
        itemIds: String,
        saleTime: String?,
        force: Boolean?
    ): Observable<Boolean?> {
        // The ID string, sale time and force flag are forwarded as given, including nulls.
        return itemListService.takeUpItems(itemIds, saleTime, force)
            .compose(RemoteTransformer(context))
            .map { response: ItemBooleanResponse -> response.response?.isSuccess }
    }

    fun getItemGroupList(
        context: Context,
        page: Int,
        pageSize: Int,
        keyword: String?
    ): Observable<List<ItemGroupListItemVO>> {
        // Same flow as getItemList but with no extra per-item fields set after conversion.
        return itemListService.getItemGroupList(page, pageSize, keyword)
            .compose(RemoteTransformer(context))
            .map { itemGroupListResponse: ItemGroupListResponse ->
                val dtos: List<ItemGroupDTO> =
                    itemGroupListResponse.response?.items ?: ArrayList()
                val consume = ItemGroupListConvert()
                val vos = ArrayList<ItemGroupListItemVO>()
                for (dto in dtos) {
                    val vo = consume.convert(dto)
                    vos.add(vo)
                }
                vos
            }
    }

    fun batchOffShelf(
        context: Context,
        itemIds: String,
        saleTime: String?,
        force: Boolean?
    ): Observable<Boolean?> {
        // Mirrors batchUpShelf against the take-down endpoint, with the same null handling.
        return itemListService.takedownItems(itemIds, saleTime, force)
            .compose(RemoteTransformer(context))
            .map { takeDownItemsResponse: ItemBooleanResponse -> takeDownItemsResponse.response?.isSuccess }
    }

    fun batchDelete(context: Context, itemIds: String, shopId: Long?): Observable<Boolean?> {
        // In modes one or two the IDs are wrapped in brackets and shopId is ignored; in other
        // modes the raw ID string and shopId go to deleteItems. The first path returns the
        // response value directly, the second reads its isSuccess.
        return if (MobileItemModule.isModeOneOrTwo()) {
            itemListService.batchDeleteItems(formatItemIds(itemIds))
                .compose(RemoteTransformer(context))
                .map { batchDeleteItemResponse: ItemBooleanOnlyResponse ->
                    batchDeleteItemResponse.response
                }
        } else {
            itemListService.deleteItems(itemIds, shopId)
                .compose(RemoteTransformer(context))
                .map { deleteItemResponse: ItemBooleanResponse ->
                    deleteItemResponse.response?.isSuccess
                }
        }
    }

    fun batchModifyItemGroup(context: Context, itemGroupJson: String): Observable<Boolean?> {
        // The JSON string is sent as-is; no parsing or validation happens here.
        return itemListService.updateItemGroup(itemGroupJson)
            .compose(RemoteTransformer(context))
            .map { beanResponse: ItemBooleanResponse ->
                beanResponse.response?.isSuccess
            }
    }

    /**
     * Turns a comma-separated ID string into a bracketed list: "1,2" becomes "[1,2]", while null
     * and the empty string both become "[]".
     */
    private fun formatItemIds(itemIds: String?): String {
        if (itemIds == null) {
            return "[]"
        }

        return "[${itemIds}]"
    }

    /**
     * Emits an empty summary (null counts) when the response carries no summary.
     */
    fun getVerifySummary(context: Context): Observable<VerifySummary?> {
        return itemListService.getItemVerifySummary()
            .compose(RemoteTransformer(context))
            .map { t: ItemListVerifySummaryResponse ->
                t.response ?: VerifySummary()
            }
    }
}
