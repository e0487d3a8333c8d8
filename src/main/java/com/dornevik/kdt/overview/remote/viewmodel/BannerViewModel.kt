/*
 * Loads the home-page banner list for the workbench and publishes it as the "banner" card. A
 * single WorkBenchEntity is kept for the view model's lifetime and republished through setData on
 * each result. getDataFromNet subscribes a ToastObserverWithOption to the banner request, which
 * runs on the io scheduler with callbacks on the main thread. On success each banner's title is
 * overwritten before the card is published. On a response error the card is published with null
 * params.
 */
package com.dornevik.kdt.overview.remote.viewmodel

import android.annotation.SuppressLint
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
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class BannerViewModel : BaseViewModel<WorkBenchEntity>() {

    /**
     * Starts as an empty response that is also the workBench's first params; onNext reassigns this
     * var, so it sets workBench.params again rather than relying on this reference.
     */
    var bannerResponse = ShopHomepageBannerResponse()
    val workBench = WorkBenchEntity("banner", bannerResponse)

    /**
     * The Carmen service is built only on first access to overviewService, so constructing the
     * view model sends no request.
     */
    private val overviewServiceLazy: Lazy<OverviewService> = lazy {
        CarmenServiceFactory.createService(OverviewService::class.java)
    }
    private val overviewService: OverviewService get() = overviewServiceLazy.value

    @SuppressLint("CheckResult")
    fun getDataFromNet() {

        val observer = object : ToastObserverWithOption<ShopHomepageBannerResponse>(BaseApplicationLike.appInstance(), false) {
            // Calls super first, then publishes with no params and a cleared error message, so the
            // card is told there is no banner data instead of keeping old data.
            override fun onResponseError(e: ErrorResponseException) {
                super.onResponseError(e)
                //在网络获取失败时应该删除params
                workBench.params = null
                workBench.clearErrMsg()
                setData(workBench)
            }

            override fun onComplete() {
                super.onComplete()
            }

            override fun onNext(value: ShopHomepageBannerResponse) {
                super.onNext(value)
                bannerResponse = value
                // Each item's title is replaced with AnalyticsUtils.randomString(8), so any title
                // from the server is discarded.
                bannerResponse.response.forEach {
                    it.title = AnalyticsUtils.randomString(8)
                }
                workBench.params = bannerResponse
                workBench.clearErrMsg()
                setData(workBench)
            }

        }

        // doOnSubscribe registers "banner" with AppListDataManager at subscribe time, before any
        // response arrives. Because of observeOn, the observer callbacks that mutate workBench run
        // on the main thread.
        overviewService.getHomeCenterBanners()
                .doOnSubscribe { AppListDataManager.addWorkbenchItem("banner") }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RemoteTransformerRx2(BaseApplicationLike.appInstance()))
                .subscribe(observer)

    }

}
