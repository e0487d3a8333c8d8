/*
 * Loads one page of recommended items from StudyService and publishes it through setData.
 * loadRecommendList builds a ToastObserver, then the request runs with the threading noted below,
 * passes through RemoteTransformerRx2 and reaches the observer. Each observer path ends in a
 * setData call, so a failing request still yields a RecommendListData with an empty list and a
 * message.
 */
package com.youzan.mobile.studycentersdk.remote.viewmodel

import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.response.ErrorResponseException
import com.youzan.mobile.studycentersdk.config.StudyCenterConfig
import com.youzan.mobile.studycentersdk.constant.RequestBizType
import com.youzan.mobile.studycentersdk.remote.StudyService
import com.youzan.mobile.studycentersdk.remote.response.RecommendItem
import com.youzan.mobile.studycentersdk.remote.response.RecommendListData
import com.youzan.mobile.studycentersdk.remote.response.RecommendListResponse
import com.youzan.mobile.studycentersdk.remote.viewmodel.base.BaseViewModel
import com.youzan.mobile.studycentersdk.remote.viewmodel.base.RemoteTransformerRx2
import com.youzan.mobile.studycentersdk.remote.viewmodel.base.ToastObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class StudyRecommendListViewModel : BaseViewModel<RecommendListData>() {

    /**
     * Created on the first loadRecommendList call and reused by later calls.
     */
    private val studyService by lazy {
        CarmenServiceFactory.createService(StudyService::class.java)
    }

    /**
     * pageNo and pageSize go to getRecommendList unchanged; each call subscribes a new observer,
     * so overlapping calls can each publish in the order their responses arrive.
     */
    fun loadRecommendList(pageNo: Int, pageSize: Int) {
        val observer = object : ToastObserver<RecommendListResponse>(StudyCenterConfig.getInstance().application) {
            override fun onNext(response: RecommendListResponse) {
                super.onNext(response)
                // A null body counts as a failure and gets the same empty result as onError.
                if (response.response != null) {
                    setData(response.response)
                } else {
                    setData(RecommendListData(ArrayList<RecommendItem>(), 0, true, "request error"))
                }
            }

            // Does not call super.onError, so this fallback is the only outcome.
            override fun onError(throwable: Throwable) {
                setData(RecommendListData(ArrayList<RecommendItem>(), 0, true, "request error"))
            }

            override fun handleError(exception: ErrorResponseException) {
                // exception.message is nullable, and toString() turns a missing message into the
                // text "null".
                setData(RecommendListData(ArrayList<RecommendItem>(), 0, true, exception.message.toString()))
            }
        }
        // Requests are tagged with RequestBizType.getRequestType() and run on a background scheduler,
        // with results delivered on the main thread.
        studyService.getRecommendList(pageNo, pageSize, RequestBizType.getRequestType())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RemoteTransformerRx2(StudyCenterConfig.getInstance().application))
                .subscribe(observer)

    }

}
