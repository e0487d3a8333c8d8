/*
 * Builds the workbench entity tagged "assistant" from two independent requests. The renewal
 * request decides visibility from the shop lifecycle state. The overview request, sent only when
 * hasPermission allows, supplies the entity's params. Both callbacks publish the same entity
 * object. isVisible is kept in its own field so that whichever reply lands second still combines
 * both results.
 */
package com.dornevik.kdt.overview.remote.viewmodel

import com.dornevik.kdt.core.base.BaseApplicationLike
import com.dornevik.kdt.medium.http.BaseViewModel
import com.dornevik.kdt.medium.permission.UserPermissionManage
import com.dornevik.kdt.medium.permission.WscPermissions
import com.dornevik.kdt.medium.remote.RemoteTransformerRx2
import com.dornevik.kdt.medium.remote.ToastObserverWithOption
import com.dornevik.kdt.medium.shop.ShopManager
import com.dornevik.kdt.overview.apprevision.appmodule.AppListDataManager
import com.dornevik.kdt.overview.constant.PermissionPoint
import com.dornevik.kdt.overview.model.WorkBenchEntity
import com.dornevik.kdt.overview.remote.AssistantOverviewService
import com.dornevik.kdt.overview.remote.RenewalService
import com.dornevik.kdt.overview.remote.response.AssistantOverviewDataBean
import com.dornevik.kdt.overview.remote.response.AssistantOverviewResponse
import com.dornevik.kdt.overview.remote.response.RenewalDetailResponse
import com.youzan.mobile.config.ConfigCenter
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.response.ErrorResponseException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AssistantViewModel : BaseViewModel<WorkBenchEntity>() {

    var overviewData: AssistantOverviewDataBean? = null

    var isVisible = true

    /**
     * Created while overviewData is still null; the overview data is attached later through
     * params.
     */
    val entity = WorkBenchEntity("assistant", overviewData)

    private val renewalService: RenewalService by lazy {
        CarmenServiceFactory.createService(RenewalService::class.java)
    }
    private val assistantOverviewService: AssistantOverviewService by lazy {
        CarmenServiceFactory.createService(AssistantOverviewService::class.java)
    }

    /**
     * Branches are checked in order and the first match wins, so a simplified shop is allowed
     * before any shop-type rule is consulted.
     */
    private fun hasPermission(): Boolean {
        if (ShopManager.isSimplified()) return true
        return when {
            ShopManager.isRetailLiteChainShop() -> WscPermissions.Companion.hasPermission(PermissionPoint.ASSISTANT.code)
            ShopManager.isShopTypeSeven() -> false
            ShopManager.isShopTypeNine() -> true
            // For education shops the real permission is checked only when the config value is 1;
            // any other value, including the default 0, grants access.
            ShopManager.isEduTopic() -> if (ConfigCenter.Companion.getInstance().getInt(
                    "wsc-app",
                    "custom_permission_smarthelper_edu",
                    0
            ) == 1) WscPermissions.Companion.hasPermission(PermissionPoint.ASSISTANT.code) else true
            else -> {
                when {
                    // When a permission check is needed, the result is the permission itself;
                    // otherwise access is granted.
                    UserPermissionManage.getUserPermissionManage().needPermissionCheck() ->
                        UserPermissionManage.getUserPermissionManage().needPermissionCheck() && WscPermissions.Companion.hasPermission(PermissionPoint.ASSISTANT.code)
                    else -> true
                }
            }
        }
    }

    fun loadData() {
        // 根据店铺生命周期状态决定是否展示
        renewalService.getServerInfo()
                .compose(RemoteTransformerRx2<RenewalDetailResponse>(BaseApplicationLike.appInstance()))
                .map { it.response }
                .subscribe(object : ToastObserverWithOption<RenewalDetailResponse.Response>(BaseApplicationLike.appInstance(), false) {
                    override fun onNext(t: RenewalDetailResponse.Response) {
                        // Hidden only when the state is exactly 1; a null state or any other value
                        // keeps the card visible, for example 1 gives false and 2 gives true.
                        isVisible = t.shopLifecycleState == null
                                || t.shopLifecycleState!! != 1
                        // If the overview reply has not arrived yet, overviewData is null and only
                        // isVisible is kept; that value is applied when the overview arrives.
                        overviewData?.visible = isVisible
                        // Republishes the entity so a visibility change shows even when params is
                        // unchanged.
                        this@AssistantViewModel.setData(entity)
                    }
                })


        val observer = object : ToastObserverWithOption<AssistantOverviewResponse>(
                BaseApplicationLike.appInstance(), false
        ) {

            // Does not call super; an overview failure shows as a null params entity with no error
            // message.
            override fun onResponseError(e: ErrorResponseException) {
                entity.params = null
                entity.clearErrMsg()
                this@AssistantViewModel.setData(entity)
            }

            override fun onNext(t: AssistantOverviewResponse) {
                super.onNext(t)
                overviewData = t.response
                overviewData?.visible = isVisible
                entity.params = overviewData
                entity.clearErrMsg()
                this@AssistantViewModel.setData(entity)
            }
        }

        if (hasPermission()) {
            // The "assistant" item is registered with AppListDataManager only at subscription on
            // the permitted path, so shops without permission never add it.
            assistantOverviewService.getOverview()
                    .doOnSubscribe { AppListDataManager.addWorkbenchItem("assistant") }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(RemoteTransformerRx2<AssistantOverviewResponse>(BaseApplicationLike.appInstance()))
                    .subscribe(observer)
        } else {
            // Without permission no request is made, and the entity is published at once with null
            // params.
            entity.params = null
            entity.clearErrMsg()
            setData(entity)
        }
    }
}
