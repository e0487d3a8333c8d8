/*
 * Loads one page of topics for a category and publishes the result through BaseViewModel.setData.
 * The request runs on an IO thread, and RemoteTransformerRx2 unwraps the Retrofit response. Every
 * outcome reaches `data` as a TopicListData: the server body on success, or an empty placeholder
 * carrying a message on failure. Observers therefore handle a single type and never receive null
 * from this class.
 */
package com.youzan.mobile.studycentersdk.remote.viewmodel

import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.response.ErrorResponseException
import com.youzan.mobile.studycentersdk.config.StudyCenterConfig
import com.youzan.mobile.studycentersdk.constant.RequestBizType
import com.youzan.mobile.studycentersdk.remote.StudyService
import com.youzan.mobile.studycentersdk.remote.response.TopicEntity
import com.youzan.mobile.studycentersdk.remote.response.TopicListData
import com.youzan.mobile.studycentersdk.remote.response.TopicListResponse
import com.youzan.mobile.studycentersdk.remote.viewmodel.base.BaseViewModel
import com.youzan.mobile.studycentersdk.remote.viewmodel.base.RemoteTransformerRx2
import com.youzan.mobile.studycentersdk.remote.viewmodel.base.ToastObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class StudyTopicListViewModel : BaseViewModel<TopicListData>() {


    private val studyService: StudyService by lazy {
        CarmenServiceFactory.createService(StudyService::class.java)
    }

    /**
     * pageNo, pageSize and cateId go to the service unchanged, along with the request type from
     * RequestBizType, so paging math is left to the caller.
     */
    fun loadTopics(pageNo: Int, pageSize: Int, cateId: Int) {

        studyService.getTopicList(pageNo, pageSize, cateId, RequestBizType.getRequestType())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RemoteTransformerRx2<TopicListResponse>(StudyCenterConfig.getInstance().application))
                .subscribe(object : ToastObserver<TopicListResponse>(StudyCenterConfig.getInstance().application) {
                    override fun onNext(res: TopicListResponse) {
                        super.onNext(res)
                        // A response without a body is turned into the same empty placeholder used
                        // for errors, so the UI never gets null.
                        if (res.response != null) {
                            setData(res.response)
                        } else {
                            setData(TopicListData(ArrayList<TopicEntity>(), 0, true, "请求失败"))

                        }

                    }

                    // Does not call super, so BaseObserver's routing into handleError is skipped
                    // and a fixed failure text is published instead.
                    override fun onError(e: Throwable) {
                        setData(TopicListData(ArrayList<TopicEntity>(), 0, true, "请求失败"))

                    }

                    // Replaces ToastObserver's toast: the error message goes into the data as a
                    // placeholder rather than being shown directly.
                    override fun handleError(e: ErrorResponseException) {
                        setData(TopicListData(ArrayList<TopicEntity>(), 0, true, e.message.toString()))
                    }
                })

    }
}
