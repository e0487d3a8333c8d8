/*
 * Two LiveData fields carry a request for solution lists of a given type: `data` gets the list and
 * `stateData` gets a status text. loadSolutions runs the call on an IO thread, passes the Retrofit
 * response through RemoteTransformerRx2 and delivers to an anonymous ToastObserver. That observer
 * writes `data` first and then `stateData`. Observers of `stateData` therefore see the list
 * already in place when completion arrives.
 */
package com.youzan.mobile.studycentersdk.remote.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.response.ErrorResponseException
import com.youzan.mobile.studycentersdk.config.StudyCenterConfig
import com.youzan.mobile.studycentersdk.entity.RequestStateData
import com.youzan.mobile.studycentersdk.remote.StudyService
import com.youzan.mobile.studycentersdk.remote.response.SolutionListData
import com.youzan.mobile.studycentersdk.remote.response.SolutionListResponse
import com.youzan.mobile.studycentersdk.remote.viewmodel.base.RemoteTransformerRx2
import com.youzan.mobile.studycentersdk.remote.viewmodel.base.ToastObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class StudySolutionListViewModel :ViewModel(){

    /**
     * Built on the first loadSolutions call, then reused for later calls on this ViewModel.
     */
    private val studyService: StudyService by lazy {
        CarmenServiceFactory.createService(StudyService::class.java)
    }
    val stateData : MutableLiveData<RequestStateData> = MutableLiveData()
    val data :MutableLiveData<List<SolutionListData>> = MutableLiveData()

    fun loadSolutions(type : String  ){

        // The observer gets the application context, not an Activity, so its weak reference stays
        // valid for as long as the process runs.
        val observer = object :ToastObserver<SolutionListResponse>(StudyCenterConfig.getInstance().application.applicationContext){

            override fun onNext(t: SolutionListResponse) {
                super.onNext(t)
                data.value = t.response

            }

            // Runs after onNext, so posting an empty status text here comes after `data` already
            // holds the list.
            override fun onComplete() {

                super.onComplete()
                stateData.value = RequestStateData("")
            }

            // Overrides the base routing without calling super. Each stream error ends here with a
            // fixed text and does not pass through handleError.
            override fun onError(e: Throwable) {
                stateData.value = RequestStateData("request error")
            }

            override fun handleError(e: ErrorResponseException) {
                stateData.value = RequestStateData(e.message.toString())
            }

        }
        // Assigning LiveData.value in the observer must happen on the main thread; observeOn
        // switches delivery there before the transformer is composed.
        studyService.searchSolution(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RemoteTransformerRx2(StudyCenterConfig.getInstance().application))
                .subscribe(observer)

    }
}
