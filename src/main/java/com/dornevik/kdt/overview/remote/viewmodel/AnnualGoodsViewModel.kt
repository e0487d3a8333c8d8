/*
 * Holds one WorkBenchEntity tagged "annual_goods" and republishes it through setData whenever the
 * nested ResultObserver gets a result. The observer reaches the view model only through its
 * lateinit viewModel field, which must be assigned before any callback fires. On success the
 * response becomes the entity's params. On error params becomes null. In both cases the error
 * message is cleared before publishing.
 */
package com.dornevik.kdt.overview.remote.viewmodel

import com.dornevik.kdt.medium.http.BaseViewModel
import com.dornevik.kdt.medium.remote.ToastObserverWithOption
import com.dornevik.kdt.overview.model.WorkBenchEntity
import com.dornevik.kdt.overview.remote.AnnualGoodsService
import com.dornevik.kdt.overview.remote.response.AnnualGoodsResponse
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.response.ErrorResponseException

class AnnualGoodsViewModel : BaseViewModel<WorkBenchEntity>() {

    var response: AnnualGoodsResponse? = null

    /**
     * Property initializers run in order, so the entity starts with the then-null response; later
     * responses reach it only through the params assignment in onNext.
     */
    val entity = WorkBenchEntity("annual_goods", response)

    private val annualGoodsService: AnnualGoodsService by lazy {
        CarmenServiceFactory.createService(AnnualGoodsService::class.java)
    }

    class ResultObserver protected constructor() : ToastObserverWithOption<AnnualGoodsResponse>(null, false) {

        /**
         * Reading this before it is assigned throws UninitializedPropertyAccessException, so
         * whoever creates the observer must set it before subscribing.
         */
        lateinit var viewModel: AnnualGoodsViewModel

        override fun onResponseError(e: ErrorResponseException) {
            super.onResponseError(e)
            viewModel.entity.params = null
            viewModel.entity.clearErrMsg()
            viewModel.setData(viewModel.entity)
        }

        override fun onComplete() {
            super.onComplete()
        }

        override fun onNext(t: AnnualGoodsResponse) {
            super.onNext(t)
            viewModel.response = t
            viewModel.entity.params = viewModel.response
            viewModel.entity.clearErrMsg()
            viewModel.setData(viewModel.entity)
        }
    }
}
