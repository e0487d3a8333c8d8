/*
 * Loads one page of the favor list from StudyService and publishes it through setData.
 * loadFavorList builds a ToastObserver, runs getFavorList on the io scheduler, delivers on the
 * main thread, applies RemoteTransformerRx2 and subscribes. Unlike the activity and recommend
 * lists, no request type is passed. Each observer path calls setData, and failures become an empty
 * FavorListData with a message.
 */
package com.youzan.mobile.studycentersdk.remote.viewmodel

import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.response.ErrorResponseException
import com.youzan.mobile.studycentersdk.config.StudyCenterConfig
import com.youzan.mobile.studycentersdk.remote.StudyService
import com.youzan.mobile.studycentersdk.remote.response.FavorListData
import com.youzan.mobile.studycentersdk.remote.response.FavorListResponse
import com.youzan.mobile.studycentersdk.remote.response.Material
import com.youzan.mobile.studycentersdk.remote.viewmodel.base.BaseViewModel
import com.youzan.mobile.studycentersdk.remote.viewmodel.base.RemoteTransformerRx2
import com.youzan.mobile.studycentersdk.remote.viewmodel.base.ToastObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class StudyFavorListViewModel : BaseViewModel<FavorListData>() {

    /**
     * Created on the first loadFavorList call and kept for this instance.
     */
    private val studyService by lazy {
        CarmenServiceFactory.createService(StudyService::class.java)
    }

    fun loadFavorList(pageNo: Int, pageSize: Int) {
        // The observer gets the application context, while the transformer below gets the
        // application itself.
        val observer = object : ToastObserver<FavorListResponse>(StudyCenterConfig.getInstance().application.applicationContext) {
            override fun onNext(response: FavorListResponse) {
                super.onNext(response)
                // A null body is handled like a transport error, with the same empty result.
                if (response.response != null) {
                    setData(response.response)
                } else {
                    setData(FavorListData(ArrayList<Material>(), 0, true, "request error"))
                }
            }

            // Skips super.onError, so this fallback is the only reaction here.
            override fun onError(throwable: Throwable) {
                setData(FavorListData(ArrayList<Material>(), 0, true, "request error"))
            }

            override fun handleError(exception: ErrorResponseException) {
                // A null message becomes the string "null" through the nullable toString().
                setData(FavorListData(ArrayList<Material>(), 0, true, exception.message.toString()))
            }
        }
        // The transformer follows observeOn, so its operators run on the main thread.
        studyService.getFavorList(pageNo, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RemoteTransformerRx2<FavorListResponse>(StudyCenterConfig.getInstance().application))
                .subscribe(observer)

    }

}
