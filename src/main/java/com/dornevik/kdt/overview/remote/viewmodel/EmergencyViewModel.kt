/*
 * Loads the emergency notice for the workbench and hands the outcome to observers of this view
 * model. getDataFromNet subscribes an observer to the notice request, which runs on an IO thread
 * and is observed on the main thread. On success or on a response error, the one shared workBench
 * entity is updated and passed to setData.
 */
package com.dornevik.kdt.overview.remote.viewmodel

import com.dornevik.kdt.core.base.BaseApplicationLike
import com.dornevik.kdt.medium.http.BaseViewModel
import com.dornevik.kdt.medium.remote.RemoteTransformerRx2
import com.dornevik.kdt.medium.remote.ToastObserverWithOption
import com.dornevik.kdt.overview.apprevision.appmodule.AppListDataManager
import com.dornevik.kdt.overview.model.WorkBenchEntity
import com.dornevik.kdt.overview.remote.OverviewService
import com.dornevik.kdt.overview.remote.response.EmergencyResponse
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.response.ErrorResponseException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class EmergencyViewModel : BaseViewModel<WorkBenchEntity>() {

    var response = EmergencyResponse()
    /**
     * workBench keeps only the initial response, so each result must be copied into params for
     * observers to see it.
     */
    val workBench = WorkBenchEntity("emergency", response)

    fun getDataFromNet() {
        val observer = object : ToastObserverWithOption<EmergencyResponse>(BaseApplicationLike.appInstance(), false) {
            override fun onNext(value: EmergencyResponse) {
                super.onNext(value)
                response = value
                workBench.params = response
                workBench.clearErrMsg()
                setData(workBench)
            }

            override fun onResponseError(e: ErrorResponseException) {
                super.onResponseError(e)
                // On a response error, params becomes null, so observers get the same entity with
                // no notice data.
                workBench.params = null
                workBench.clearErrMsg()
                setData(workBench)
            }

            override fun onComplete() {
                super.onComplete()
            }
        }

        overviewService
                .getEmergencyNotice("notice.emergency.wscapp")
                .doOnSubscribe {
                    // Registers the "emergency" item with AppListDataManager as soon as the
                    // request is subscribed, before any result arrives.
                    AppListDataManager.addWorkbenchItem("emergency")
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RemoteTransformerRx2(BaseApplicationLike.appInstance()))
                .subscribe(observer)
    }

    /**
     * Created on the first call to getDataFromNet, then reused by later calls.
     */
    private val overviewService by lazy {
        CarmenServiceFactory.createService(OverviewService::class.java)
    }
}
