/*
 * Runs a try check for one marketing id and publishes the result through setData only on success.
 * loadTryCheck runs getTryCheck on the io scheduler, delivers on the main thread, applies
 * RemoteTransformerRx2 and subscribes a ToastObserver. Unlike the list view models, failures and
 * null bodies publish nothing, so observers keep whatever value they already had.
 */
package com.youzan.mobile.studycentersdk.remote.viewmodel

import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.response.ErrorResponseException
import com.youzan.mobile.studycentersdk.config.StudyCenterConfig
import com.youzan.mobile.studycentersdk.remote.StudyService
import com.youzan.mobile.studycentersdk.remote.response.TryCheckData
import com.youzan.mobile.studycentersdk.remote.response.TryCheckResponse
import com.youzan.mobile.studycentersdk.remote.viewmodel.base.BaseViewModel
import com.youzan.mobile.studycentersdk.remote.viewmodel.base.RemoteTransformerRx2
import com.youzan.mobile.studycentersdk.remote.viewmodel.base.ToastObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class StudyMarketingTryViewModel : BaseViewModel<TryCheckData>() {

    /**
     * Created on first use and reused by later checks on this instance.
     */
    private val studyService by lazy {
        CarmenServiceFactory.createService(StudyService::class.java)
    }

    fun loadTryCheck(marketingId: Long) {
        val observer = object : ToastObserver<TryCheckResponse>(StudyCenterConfig.getInstance().application) {
            override fun onNext(response: TryCheckResponse) {
                super.onNext(response)
                // A null body is dropped without a setData call.
                if (response.response != null) {
                    setData(response.response)
                }
            }

            // These empty bodies replace ToastObserver's own handling of both error callbacks, so
            // errors end here without any visible effect from this observer.
            override fun onError(throwable: Throwable) {
            }

            override fun handleError(exception: ErrorResponseException) {
            }
        }

        studyService.getTryCheck(marketingId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RemoteTransformerRx2<TryCheckResponse>(StudyCenterConfig.getInstance().application))
                .subscribe(observer)

    }

}
