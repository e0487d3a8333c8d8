/*
 * Builds the "dashboard" workbench card from two independent requests that write into one shared
 * DashBoardEnity. getDataFromNet always requests renewal and server info, then requests overview
 * data only if hasDashboardPermission allows it. Which overview endpoint is used depends on the
 * store id and the shop kind. Each callback stores its part in dashBoardEntity and republishes the
 * same WorkBenchEntity, so every publish shows whatever both requests have filled so far. The two
 * responses can arrive in either order. The renewal success path also sets several global
 * analytics properties and the edu free-trial flag on ShopManager.
 */
package com.dornevik.kdt.overview.remote.viewmodel

import com.dornevik.kdt.core.base.BaseApplicationLike
import com.dornevik.kdt.core.utils.StringUtils
import com.dornevik.kdt.medium.http.BaseViewModel
import com.dornevik.kdt.medium.permission.UserPermissionManage
import com.dornevik.kdt.medium.permission.WscPermissions
import com.dornevik.kdt.medium.remote.RemoteTransformerRx2
import com.dornevik.kdt.medium.remote.ToastObserverWithOption
import com.dornevik.kdt.medium.shop.ShopManager
import com.dornevik.kdt.overview.apprevision.appmodule.AppListDataManager
import com.dornevik.kdt.overview.constant.PermissionPoint
import com.dornevik.kdt.overview.model.DashBoardEnity
import com.dornevik.kdt.overview.model.WorkBenchEntity
import com.dornevik.kdt.overview.remote.OverviewService
import com.dornevik.kdt.overview.remote.RenewalService
import com.dornevik.kdt.overview.remote.response.OverviewDataResponse
import com.dornevik.kdt.overview.remote.response.RenewalDetailResponse
import com.youzan.mobile.config.ConfigCenter
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.response.ErrorResponseException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DashBoardViewModel : BaseViewModel<WorkBenchEntity>() {

    /**
     * This entity is shared by both request paths and is never replaced. Only its fields change,
     * so a later response keeps the earlier one's data.
     */
    val dashBoardEntity = DashBoardEnity()
    val workBench = WorkBenchEntity("dashboard", dashBoardEntity)
    private val renewalServiceLazy: Lazy<RenewalService> = lazy {
        CarmenServiceFactory.createService(RenewalService::class.java)
    }

    private val renewalService: RenewalService get() = renewalServiceLazy.value

    private val overviewServiceLazy: Lazy<OverviewService> = lazy {
        CarmenServiceFactory.createService(OverviewService::class.java)
    }

    private val overviewService: OverviewService get() = overviewServiceLazy.value

    /**
     * 是否拥有看板权限
     */
    private fun hasDashboardPermission(): Boolean {
        val isSimplified: Boolean = com.dornevik.kdt.medium.shop.ShopManager.isSimplified()
        if (isSimplified) {
            return true
        }
        if (com.dornevik.kdt.medium.shop.ShopManager.isRetailLiteChainShop()) {//极简店铺 门店版
            return WscPermissions.hasPermission(PermissionPoint.DASHBOARD.code)
        }
        val isShopTypeSeven: Boolean = com.dornevik.kdt.medium.shop.ShopManager.isShopTypeSeven()
        return if (isShopTypeSeven) {
            //七类店铺，无看板权限
            false
        } else {
            val isShopTypeNine: Boolean = com.dornevik.kdt.medium.shop.ShopManager.isShopTypeNine()
            if (isShopTypeNine) {
                //展示看板
                true
            } else {
                val isEduTopic: Boolean = com.dornevik.kdt.medium.shop.ShopManager.isEduTopic()
                if (isEduTopic) {
                    // The config key lives in the "wsc-app" namespace. Only the exact value 1
                    // turns on the permission check for edu shops.
                    if (1 == ConfigCenter.getInstance().getInt("wsc-app", "custom_permission_dashboard_edu", 0)) {
                        WscPermissions.hasPermission(PermissionPoint.DASHBOARD.code)
                    } else {
                        true
                    }
                } else {
                    // When custom permission is on, the result is the DASHBOARD permission check.
                    // The repeated isCustomPermission call is already known to be true here.
                    // Without custom permission, the dashboard is shown.
                    if (UserPermissionManage.getUserPermissionManage().isCustomPermission()) UserPermissionManage
                            .getUserPermissionManage().isCustomPermission() && WscPermissions.hasPermission(PermissionPoint.DASHBOARD.code)
                    else
                        true
                }
            }
        }
    }

    fun getDataFromNet() {

        // This observer handles the renewal and server-info response, which fills
        // renewalDetailResponse independently of the overview data.
        val serverObserver = object : ToastObserverWithOption<RenewalDetailResponse>(BaseApplicationLike.appInstance(), false) {

            // super is not called here. On failure the card is published with the entity as it
            // is, so overview data already received still shows, and no error message.
            override fun onResponseError(e: ErrorResponseException) {
                workBench.params = dashBoardEntity
                workBench.clearErrMsg()
                setData(workBench)
            }

            override fun onNext(value: RenewalDetailResponse) {
                super.onNext(value)

                // Only the renewal part of the shared entity is replaced here. overviewDataBean
                // keeps whatever the other request has set.
                dashBoardEntity.renewalDetailResponse = value.response
                workBench.params = dashBoardEntity
                workBench.clearErrMsg()
                setData(workBench)

                // hadValidOrder is recorded as the string "1" or "0". A null shopLifecycleState
                // becomes an empty string instead of "null".
                AnalyticsAPI.setGlobalProperty("hadValidOrder", if (value.response.hadValidOrder) "1" else "0")
                AnalyticsAPI.setGlobalProperty("shopVersion", value.response.version.toString())
                AnalyticsAPI.setGlobalProperty("shopLifecycleState", value.response.shopLifecycleState?.toString() ?: "")
                AnalyticsAPI.setGlobalProperty("shopTopic", com.dornevik.kdt.medium.shop.ShopManager.getShopTopic().toString())
                AnalyticsAPI.setGlobalProperty("shopRole", com.dornevik.kdt.medium.shop.ShopManager.getShopRole().toString())
                AnalyticsAPI.setGlobalProperty("shopType", com.dornevik.kdt.medium.shop.ShopManager.getShopType())
                // Free try is set to true only when shopLifecycleState is exactly 1. Any other
                // value, including null, sets it to false.
                com.dornevik.kdt.medium.shop.ShopManager.setEduShopFreeTry(value.response.shopLifecycleState == 1)
            }

        }

        // This request is sent whether or not the dashboard permission is granted. It does not
        // register a workbench item.
        renewalService.getServerInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RemoteTransformerRx2(BaseApplicationLike.appInstance()))
                .subscribe(serverObserver)

        // This observer handles the overview response, which fills overviewDataBean.
        val observer = object : ToastObserverWithOption<OverviewDataResponse>(BaseApplicationLike.appInstance(), false) {

            // super is not called, and params is left unchanged. The card is republished with the
            // data both requests have stored so far and no error message.
            override fun onResponseError(e: ErrorResponseException) {
                workBench.clearErrMsg()
                setData(workBench)
            }

            override fun onNext(value: OverviewDataResponse) {
                super.onNext(value)

                dashBoardEntity.overviewDataBean = value.response
                workBench.params = dashBoardEntity
                workBench.clearErrMsg()
                setData(workBench)
            }
        }
        // Without permission, no overview request is sent. The card is still published, with
        // overviewDataBean cleared.
        if (hasDashboardPermission()) {

            // A non-empty store id selects the per-store endpoint. Only this branch registers
            // "dashboard" through addWorkbenchItem.
            if (StringUtils.isNotEmpty(ShopManager.getStoreId())) {
                overviewService.getOverviewDataByStoreId(ShopManager.getStoreId())
                        .doOnSubscribe { AppListDataManager.addWorkbenchItem("dashboard") }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(RemoteTransformerRx2(BaseApplicationLike.appInstance()))
                        .subscribe(observer)
            } else {
                // With no store id, simplified shops ask for the fixed set of keys, and all other
                // shops use the general overview endpoint.
                val observable = if (com.dornevik.kdt.medium.shop.ShopManager.isSimplified()) {//极简店铺特殊处理，调用简单的接口
                    //拉取极简店铺看板数据需要调用 'dash_ov_order_pay_amount,dash_ov_order_pay_num,dash_ov_pv' 这个keys
                    overviewService.getOverviewDataByKeys("dash_ov_order_pay_amount,dash_ov_order_pay_num,dash_ov_pv")
                } else { //正常桌面
                    overviewService.overviewData
                }
                observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(RemoteTransformerRx2(BaseApplicationLike.appInstance()))
                        .subscribe(observer)
            }

        } else {
            // Publishes right away with no overview data. The renewal response, when it arrives,
            // publishes again with the same null overview data.
            dashBoardEntity.overviewDataBean = null
            workBench.params = dashBoardEntity
            workBench.clearErrMsg()
            setData(workBench)
        }

    }

}
