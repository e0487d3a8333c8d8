/*
 * Loads one page of service accounts from StudyService and publishes it through setData.
 * loadServiceAccountList builds a ToastObserver, runs getServiceAccountList on the io scheduler,
 * delivers on the main thread, applies RemoteTransformerRx2 and subscribes. No request type is
 * sent with this request. Each observer path calls setData, and failures produce an empty
 * ServiceAccountListData with a message.
 */
package com.youzan.mobile.studycentersdk.remote.viewmodel

import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.response.ErrorResponseException
import com.youzan.mobile.studycentersdk.config.StudyCenterConfig
import com.youzan.mobile.studycentersdk.remote.StudyService
import com.youzan.mobile.studycentersdk.remote.response.ServiceAccount
import com.youzan.mobile.studycentersdk.remote.response.ServiceAccountListData
import com.youzan.mobile.studycentersdk.remote.response.ServiceAccountListResponse
import com.youzan.mobile.studycentersdk.remote.viewmodel.base.BaseViewModel
import com.youzan.mobile.studycentersdk.remote.viewmodel.base.RemoteTransformerRx2
import com.youzan.mobile.studycentersdk.remote.viewmodel.base.ToastObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class StudyServiceAccountListViewModel : BaseViewModel<ServiceAccountListData>() {

    /**
     * Created on the first loadServiceAccountList call and reused by later calls.
     */
    private val studyService by lazy {
        CarmenServiceFactory.createService(StudyService::class.java)
    }

    /**
     * Each call subscribes a new observer, so overlapping page loads can each publish, in the
     * order their responses arrive.
     */
    fun loadServiceAccountList(pageNo: Int, pageSize: Int) {
        val observer = object : ToastObserver<ServiceAccountListResponse>(StudyCenterConfig.getInstance().application) {
            override fun onNext(response: ServiceAccountListResponse) {
                super.onNext(response)
                // A null body is treated as a failure and gets the same empty result as onError.
                if (response.response != null) {
                    setData(response.response)
                } else {
                    setData(ServiceAccountListData(ArrayList<ServiceAccount>(), 0, true, "request error"))
                }
            }

            // Does not call super.onError, so only this fallback is published.
            override fun onError(throwable: Throwable) {
                setData(ServiceAccountListData(ArrayList<ServiceAccount>(), 0, true, "request error"))
            }

            override fun handleError(exception: ErrorResponseException) {
                // A missing message becomes the text "null", since toString() is called on a
                // nullable String.
                setData(ServiceAccountListData(ArrayList<ServiceAccount>(), 0, true, exception.message.toString()))
            }

        }
        // The transformer is applied after observeOn, so its operators run on the main thread.
        studyService.getServiceAccountList(pageNo, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RemoteTransformerRx2(StudyCenterConfig.getInstance().application))
                .subscribe(observer)

    }

}
