/*
 * Fetches the study banner list for the request type from RequestBizType and publishes it through
 * setData. getNetData applies RemoteTransformerRx2 and subscribes a ToastObserver in one chain.
 * The chain sets no scheduler itself, so its threading rests on the Observable from getBannerList
 * and on the transformer.
 */
package com.youzan.mobile.studycentersdk.remote.viewmodel

import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.response.ErrorResponseException
import com.youzan.mobile.studycentersdk.config.StudyCenterConfig
import com.youzan.mobile.studycentersdk.constant.RequestBizType
import com.youzan.mobile.studycentersdk.remote.StudyService
import com.youzan.mobile.studycentersdk.remote.response.StudyBannerData
import com.youzan.mobile.studycentersdk.remote.response.StudyBannerItemData
import com.youzan.mobile.studycentersdk.remote.response.StudyBannerResponse
import com.youzan.mobile.studycentersdk.remote.viewmodel.base.BaseViewModel
import com.youzan.mobile.studycentersdk.remote.viewmodel.base.RemoteTransformerRx2
import com.youzan.mobile.studycentersdk.remote.viewmodel.base.ToastObserver

class StudyBannerViewModel : BaseViewModel<StudyBannerData>() {

    /**
     * Built lazily on the first getNetData call and reused afterwards.
     */
    private val studyService by lazy {
        CarmenServiceFactory.createService(StudyService::class.java)
    }

    fun getNetData() {
        studyService.getBannerList(RequestBizType.getRequestType())
                .compose(RemoteTransformerRx2(StudyCenterConfig.getInstance().application))
                .subscribe(object : ToastObserver<StudyBannerResponse>(StudyCenterConfig.getInstance().application) {
                    override fun onNext(response: StudyBannerResponse) {
                        super.onNext(response)
                        // A null body gets the same fallback as handleError: an empty list with
                        // the fixed values 0, 1 and 10.
                        if (response.response != null) {
                            setData(response.response)
                        } else {
                            setData(StudyBannerData(ArrayList<StudyBannerItemData>(), 0, 1, 10))
                        }
                    }

                    // Only handleError is overridden here, so other errors go to ToastObserver's
                    // inherited onError and nothing from this class reaches setData.
                    override fun handleError(exception: ErrorResponseException) {
                        setData(StudyBannerData(ArrayList<StudyBannerItemData>(), 0, 1, 10))
                    }

                })
    }

}
