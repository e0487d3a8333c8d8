/*
 * Provides one shared instance that fetches the workbench study list through a StudyService built
 * on first use.
 */
package com.youzan.mobile.studycentersdk.remote

import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.studycentersdk.constant.RequestBizType
import com.youzan.mobile.studycentersdk.remote.response.WorkbenchStudyResponse
import io.reactivex.Observable
import retrofit2.Response

class StudyCenterDataProvider private constructor() {

    /**
     * Built by CarmenServiceFactory on first access, not when the provider is constructed.
     */
    private val studyService: StudyService
            by lazy {
                CarmenServiceFactory.createService(StudyService::class.java)
            }

    companion object {
        private var instance: StudyCenterDataProvider? = null
        fun getInstance(): StudyCenterDataProvider {
            instance = instance ?: StudyCenterDataProvider()
            return instance!!
        }
    }

    fun fetchWorkbenchStudy(): Observable<Response<WorkbenchStudyResponse>> {
       // The biz query value is read from RequestBizType on each call, so every fetch uses the
       // current request type.
       return studyService.getWorkbenchStudyList(RequestBizType.getRequestType())
    }
}
