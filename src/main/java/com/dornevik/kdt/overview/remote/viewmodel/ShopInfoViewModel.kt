/*
 * Loads whether the shop's business profile is complete and publishes the answer as the Boolean
 * params of the "shop-info-collect" workbench card. A response error publishes the same entity
 * with the error message and code instead.
 */
package com.dornevik.kdt.overview.remote.viewmodel

import com.dornevik.kdt.core.base.BaseApplicationLike
import com.dornevik.kdt.medium.http.BaseViewModel
import com.dornevik.kdt.medium.remote.RemoteTransformerRx2
import com.dornevik.kdt.medium.remote.ToastObserver
import com.dornevik.kdt.overview.model.WorkBenchEntity
import com.dornevik.kdt.overview.remote.OverviewService
import com.dornevik.kdt.overview.remote.response.BusinessProfileStatusResponse
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.response.ErrorResponseException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 补充店铺资料
 */
class ShopInfoViewModel : BaseViewModel<WorkBenchEntity>() {
    private var started = false

    /**
     * The card starts with params false, taken from started, until a response replaces it.
     */
    val workBenchEntity = WorkBenchEntity("shop-info-collect", started)
    private val overviewService: OverviewService by lazy { CarmenServiceFactory.createService(OverviewService::class.java) }

    fun loadBusinessProfileStatus() {
        overviewService.businessProfileStatus
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(RemoteTransformerRx2(BaseApplicationLike.appInstance()))
            .subscribe(object :
                ToastObserver<BusinessProfileStatusResponse>(BaseApplicationLike.appInstance()) {
                // The error goes to the base observer first, then its message and code are stored
                // on the reused entity before publishing.
                override fun onResponseError(e: ErrorResponseException) {
                    super.onResponseError(e)
                    workBenchEntity.errMsg = e.message
                    workBenchEntity.errCode = e.code
                    setData(workBenchEntity)
                }

                override fun onComplete() {
                    super.onComplete()
                }

                override fun onNext(value: BusinessProfileStatusResponse) {
                    super.onNext(value)
                    // A null response counts as not complete, so params is false. clearErrMsg then
                    // removes a message left by an earlier error, because the same entity object
                    // is reused across loads.
                    if (value.response != null) {
                        workBenchEntity.params = value.response.isSuccess
                    } else {
                        workBenchEntity.params = false
                    }
                    workBenchEntity.clearErrMsg()
                    setData(workBenchEntity)
                }
            })
    }
}
