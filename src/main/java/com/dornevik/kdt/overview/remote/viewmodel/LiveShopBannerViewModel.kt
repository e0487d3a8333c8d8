/*
 * Loads live-shop homepage banners through OverviewService and publishes them as the "banner_live"
 * workbench entity. getDataFromNet registers the item with AppListDataManager when the request is
 * subscribed. On success the response is stored in banner and set as workBench params. A response
 * error publishes null params instead.
 */
package com.dornevik.kdt.overview.remote.viewmodel

import com.dornevik.kdt.core.base.BaseApplicationLike
import com.dornevik.kdt.medium.http.BaseViewModel
import com.dornevik.kdt.medium.remote.RemoteTransformerRx2
import com.dornevik.kdt.medium.remote.ToastObserverWithOption
import com.dornevik.kdt.overview.apprevision.appmodule.AppListDataManager
import com.dornevik.kdt.overview.model.WorkBenchEntity
import com.dornevik.kdt.overview.remote.OverviewService
import com.dornevik.kdt.overview.remote.response.ShopHomepageBannerResponse
import com.dornevik.kdt.overview.util.AnalyticsUtils
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.response.ErrorResponseException

class LiveShopBannerViewModel : BaseViewModel<WorkBenchEntity>() {

    var banner: ShopHomepageBannerResponse = ShopHomepageBannerResponse()

    private val overviewService by lazy {
        CarmenServiceFactory.createService(OverviewService::class.java)
    }

    /**
     * Built with the initial empty banner. Later loads replace its params rather than creating a
     * new entity.
     */
    val workBench = WorkBenchEntity("banner_live", banner)

    fun getDataFromNet() {
        val subscriber = object : ToastObserverWithOption<ShopHomepageBannerResponse>(BaseApplicationLike.appInstance(), false) {
            override fun onResponseError(e: ErrorResponseException) {
                super.onResponseError(e)
                // Null params give observers an empty banner state after a response error, with
                // the error message cleared.
                workBench.params = null
                workBench.clearErrMsg()
                setData(workBench)
            }

            override fun onComplete() {
                super.onComplete()
            }

            override fun onNext(value: ShopHomepageBannerResponse) {
                super.onNext(value)
                banner = value
                // Each banner's title is overwritten with AnalyticsUtils.randomString(8) before
                // the list is published.
                banner.response.forEach {
                    it.title = AnalyticsUtils.randomString(8)
                }
                workBench.params = banner
                workBench.clearErrMsg()
                setData(workBench)
            }
        }
        overviewService.liveShopBanners
                .doOnSubscribe { AppListDataManager.addWorkbenchItem("banner_live")
                }
                .compose(RemoteTransformerRx2(BaseApplicationLike.appInstance()))
                .subscribe(subscriber)
    }

}
