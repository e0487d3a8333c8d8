/*
 * Loads one page of study activities from StudyService and publishes it through setData.
 * loadActivityList builds a ToastObserver, then runs the request on the io scheduler, moves
 * results to the main thread, applies RemoteTransformerRx2 and subscribes. Each path in the
 * observer ends in a setData call, and failures become an empty ActivityListData that carries a
 * message.
 */
package com.youzan.mobile.studycentersdk.remote.viewmodel

import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.response.ErrorResponseException
import com.youzan.mobile.studycentersdk.config.StudyCenterConfig
import com.youzan.mobile.studycentersdk.constant.RequestBizType
import com.youzan.mobile.studycentersdk.remote.StudyService
import com.youzan.mobile.studycentersdk.remote.response.ActivityListData
import com.youzan.mobile.studycentersdk.remote.response.ActivityListResponse
import com.youzan.mobile.studycentersdk.remote.response.Material
import com.youzan.mobile.studycentersdk.remote.viewmodel.base.BaseViewModel
import com.youzan.mobile.studycentersdk.remote.viewmodel.base.RemoteTransformerRx2
import com.youzan.mobile.studycentersdk.remote.viewmodel.base.ToastObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class StudyActivityListViewModel : BaseViewModel<ActivityListData>() {

    /**
     * Created on the first loadActivityList call and reused by later calls on this instance.
     */
    private val studyService by lazy {
        CarmenServiceFactory.createService(StudyService::class.java)
    }

    /**
     * Each call subscribes a fresh observer, so overlapping calls can each reach setData, in the
     * order their responses arrive.
     */
    fun loadActivityList(pageNo: Int, pageSize: Int) {
        val observer = object : ToastObserver<ActivityListResponse>(StudyCenterConfig.getInstance().application) {
            override fun onNext(response: ActivityListResponse) {
                super.onNext(response)
                // A null response body counts as a failure and yields the same empty result as
                // onError.
                if (response.response != null) {
                    setData(response.response)
                } else {
                    setData(ActivityListData(ArrayList<Material>(), 0, true, "request error"))
                }
            }

            // Does not call super.onError, so only this fallback is published.
            override fun onError(throwable: Throwable) {
                setData(ActivityListData(ArrayList<Material>(), 0, true, "request error"))
            }

            override fun handleError(exception: ErrorResponseException) {
                // message is nullable, so toString() turns a missing message into the text "null".
                setData(ActivityListData(ArrayList<Material>(), 0, true, exception.message.toString()))
            }
        }
        // compose comes after observeOn, so the transformer's operators run on the main thread.
        studyService.getActivityList(pageNo, pageSize, RequestBizType.getRequestType())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RemoteTransformerRx2(StudyCenterConfig.getInstance().application))
                .subscribe(observer)

    }

}
