/*
 * Wraps the remote group purchase endpoints into RxJava observables. Most methods call one method
 * on a single service and pass the result through RemoteTransformer with the caller's Context.
 * They then map the response envelope down to its payload. Goods listing chooses between two
 * endpoints based on the SDK provider's shop state. The availability check reads and writes shared
 * fields on GroupPurchaseSDK, so once a valid flag has been stored, later checks make no request.
 */
package com.youzan.mobile.group_purchase.remote.task

import android.content.Context
import com.youzan.mobile.group_purchase.GroupPurchaseSDK
import com.youzan.mobile.group_purchase.remote.response.GroupPurchaseDTO
import com.youzan.mobile.group_purchase.remote.response.GroupPurchaseDetailDTO
import com.youzan.mobile.group_purchase.remote.response.GroupPurchaseGoodsItemDTO
import com.youzan.mobile.group_purchase.remote.response.GroupPurchaseShareData
import com.youzan.mobile.group_purchase.remote.service.GroupPurchaseService
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import io.reactivex.Observable

class GroupPurchaseTask {

    /**
     * Built when the task is constructed, so every call on one task instance goes through the same
     * service object.
     */
    private val groupPurchaseService : GroupPurchaseService = CarmenServiceFactory.createService(GroupPurchaseService::class.java)

    fun createSolitaire(activityName: String, comment: String, startTime: Long, endTime: Long, itemIds: String, context: Context): Observable<String> {
        return groupPurchaseService.createSolitaire(activityName, comment, startTime, endTime, itemIds)
                .compose(RemoteTransformer(context))
                .map {
                    it.response
                }
    }


    fun getShopBindMiniProgramStatus(context : Context) : Observable<Boolean>{
        return groupPurchaseService.getMiniProgramBindStatus()
                .compose(RemoteTransformer(context))
                .map{
                    // A missing response maps to false, so an absent payload is treated as not
                    // bound.
                    it.response?.isBind() ?: false
                }
    }
    fun updateSolitaire(alias: String, activityName: String, comment: String, startTime: Long, endTime: Long, itemIds: String, context: Context): Observable<String> {
        // The service takes alias as its last argument, while this method takes it first; keep the
        // two orders aligned when editing.
        return groupPurchaseService.updateSolitaire(activityName, comment, startTime, endTime, itemIds, alias)
                .compose(RemoteTransformer(context))
                .map {
                    it.response
                }
    }

    fun getActivityList(pageNumber: Int, pageSize: Int, status: Int?, context: Context) : Observable<List<GroupPurchaseDTO?>> {
        return groupPurchaseService.getGroupPurchaseList(pageNumber, pageSize, status)
                .compose(RemoteTransformer(context))
                .map{
                    // Only the list from the page response is passed on; any other fields of that
                    // response are dropped here.
                    it.response?.list
                }
    }

    fun getGoodsList(pageNumber: Int, pageSize: Int, title: String?, context: Context): Observable<List<GroupPurchaseGoodsItemDTO>?> {
        // When the host shop is open, only goods that may be picked are kept; otherwise the fallback list is returned as is
        return if(GroupPurchaseSDK.provider?.isShopOpen() == true) {
            groupPurchaseService.getGroupPurchaseGoodsList(pageNumber, pageSize, title)
                    .compose(RemoteTransformer(context))
                    .map { it.response?.items?.filter { it.optional } }
        }else{
            // Also used when no provider is set, because a null provider makes the comparison with
            // true fail.
            groupPurchaseService.getWxdSolitaireGoodsList(pageNumber, pageSize, title)
                    .compose(RemoteTransformer(context))
                    .map { it.response?.items }
        }

    }

    fun getGroupPurchaseDetail(alias: String, id: Long?, context: Context): Observable<GroupPurchaseDetailDTO?> {
        return groupPurchaseService.getSolitaireDetail(alias, id)
                .compose(RemoteTransformer(context))
                .map {
                    it.response
                }
    }

    fun getGroupPurchasePostDetail(alias: String, rootAlias: String, context: Context) : Observable<GroupPurchaseShareData?>{
        return groupPurchaseService.getSharePostDetail(alias, rootAlias)
                .compose(RemoteTransformer(context))
                .map{
                    it.response
                }
    }

    fun disableSolitaire(alias: String, context: Context) : Observable<Boolean?>{
        return groupPurchaseService.disableSolitaire(alias)
                .compose(RemoteTransformer(context))
                .map {
                    it.response
                }
    }

    fun checkSolitaire(context: Context): Observable<Boolean> {
        // Reuse the cached result if the check has already been done
        val isAvailable = GroupPurchaseSDK.enabled
        return if(isAvailable != null) {
            // A stored false is also returned here without a request, so a shop found invalid
            // stays invalid until enabled is reset.
            Observable.just(isAvailable)
        }else{
            groupPurchaseService.getSolitaireCheck()
                    .compose(RemoteTransformer(context))
                    .map {
                        val data = it.response
                        val valid = data?.valid
                        // When valid is null, nothing is stored and false is returned, so the next
                        // call asks the server again.
                        if(valid != null){
                            GroupPurchaseSDK.enabled = valid
                            // The toast is stored alongside the flag, and only when the flag
                            // itself is stored.
                            GroupPurchaseSDK.tag = data?.toast
                        }
                        valid ?: false
                    }
        }
    }
}
