/*
 * Runs three remote calls for a check assistant (status, start and result) and folds each reply
 * into one shared CheckAssistantEntity, which is then published through setData so observers see
 * the latest state. Each request runs on the IO scheduler, is delivered on the main thread, and
 * passes through RemoteTransformerRx2 before reaching a ToastObserver subclass. The same entity
 * instance is changed and posted again each time, so fields set by one call stay until another
 * call overwrites or clears them. startCheck is throttled by a stored timestamp compared with a
 * configured interval.
 */
package com.dornevik.kdt.business.team.remote.viewmodel

import com.dornevik.kdt.business.team.entity.CheckAssistantEntity
import com.dornevik.kdt.business.team.remote.CheckAssistantService
import com.dornevik.kdt.business.team.remote.response.CheckResultResponse
import com.dornevik.kdt.business.team.remote.response.CheckStatusResponse
import com.dornevik.kdt.business.team.remote.response.StartCheckAssistantResponse
import com.dornevik.kdt.core.base.BaseApplicationLike
import com.dornevik.kdt.medium.http.BaseViewModel
import com.dornevik.kdt.medium.remote.RemoteTransformerRx2
import com.dornevik.kdt.medium.remote.ToastObserver
import com.dornevik.kdt.medium.utils.PrefUtils
import com.youzan.mobile.config.ConfigCenter
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.response.ErrorResponseException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 助手检测 view model
 */
class AssistantViewModel : BaseViewModel<CheckAssistantEntity>() {

    /**
     * The service is created on the first call to getCheckAssistantService and reused after that.
     */
    private val serviceLazy = lazy {
        CarmenServiceFactory.createService(CheckAssistantService::class.java)
    }

    /**
     * One mutable instance is shared by all three observers, and every setData call posts this
     * same object.
     */
    private var entity: CheckAssistantEntity = CheckAssistantEntity()

    fun getEntity(): CheckAssistantEntity {
        return entity
    }

    /**
     * 获取校验状态
     */
    fun fetchCheckStatus() {
        // Captured before the request so the reply can be compared with the status time already
        // published. Status fields are written only if this request started after that time.
        val checkTime = System.currentTimeMillis()
        val checkStatusObserver = object : ToastObserver<CheckStatusResponse>(BaseApplicationLike.appInstance()) {
            override fun onResponseError(e: ErrorResponseException) {
                entity.apply {
                    errMsg = e.message
                    errCode = e.code
                }
                setData(entity)
            }

            override fun onComplete() {
                super.onComplete()
            }

            override fun onNext(statusResponse: CheckStatusResponse) {
                super.onNext(statusResponse)
                if (statusResponse.response != null) {
                    // True when nothing has been published yet (run on null gives null, and null
                    // != false) or when the published checkStatusTime is earlier than this
                    // request's start. For example, published 1000 and this request started at 900
                    // gives false, and the status fields stay as they are.
                    if (data.value?.run {
                                checkStatusTime < checkTime
                            } != false) {
                        entity.apply {
                            this.checkStatusTime = checkTime
                            this.checkStatus = statusResponse.response?.status
                            // A missing pendingCount becomes 0.
                            this.pendingCount = if (statusResponse.response?.pendingCount != null) {
                                statusResponse.response?.pendingCount
                            } else {
                                0
                            }
                        }
                    }
                    // The error is cleared whenever a body exists, even when the time check
                    // skipped the update.
                    entity.clearErrMsg()
                } else {
                    //显示获取不到状态
                    if (data.value?.run {
                                checkStatusTime < checkTime
                            } != false) {
                        entity.apply {
                            errMsg = "获取检测状态失败"
                            errCode = 777
                        }
                    }
                }
                // Posted in both branches, even when no field changed.
                setData(entity)
            }
        }
        getCheckAssistantService()
                .getCheckStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RemoteTransformerRx2(BaseApplicationLike.appInstance()))
                .subscribe(checkStatusObserver)
    }

    /**
     * 触发校验
     */
    fun startCheck() {
        val checkStatusObserver = object : ToastObserver<StartCheckAssistantResponse>(BaseApplicationLike.appInstance()) {
            override fun onResponseError(e: ErrorResponseException) {
                // On a response error the result is cleared and the error fields are reset, so
                // this failure is not reported through errMsg.
                entity.checkResult = null
                entity.clearErrMsg()
                setData(entity)
            }

            override fun onNext(statusResponse: StartCheckAssistantResponse) {
                super.onNext(statusResponse)
                if (statusResponse.response != null) {
                    entity.apply {
                        startCheckResult = statusResponse.response?.isSuccess
                        // checkStatus becomes 1 whenever a body arrives, whatever isSuccess says.
                        checkStatus = 1
                    }
                } else {
                    entity.apply {
                        checkStatus = -1
                        startCheckResult = false
                    }
                }
                entity.clearErrMsg()
                setData(entity)
            }
        }
        //限制触发校验的频率
        if (System.currentTimeMillis() - PrefUtils.getDefault().getLong("last_start_check_time", 0L) >= ConfigCenter.Companion.getInstance().getLong("com.youzan.wsc.grayscale", "last_start_check_time", 0L)) {
            // Reached only when the time since the stored "last_start_check_time" is at least the
            // configured interval, which defaults to 0. For example, last 10000, now 12000 and
            // interval 5000 gives 2000 < 5000, so the request is skipped and nothing is posted.
            getCheckAssistantService()
                    .startCheckAssistant()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(RemoteTransformerRx2(BaseApplicationLike.appInstance()))
                    .subscribe(checkStatusObserver)
            // Written right after subscribing, before any reply, so a failed start still blocks
            // new starts for the interval.
            PrefUtils.getDefault().putValue("last_start_check_time", System.currentTimeMillis())
        }
    }

    /**
     * 获取检测结果
     */
    fun fetchCheckResult() {
        val checkStatusObserver = object : ToastObserver<CheckResultResponse>(BaseApplicationLike.appInstance()) {
            override fun onResponseError(e: ErrorResponseException) {
                entity.checkResult = null
                entity.clearErrMsg()
                setData(entity)
            }

            override fun onComplete() {
                super.onComplete()
            }

            override fun onNext(value: CheckResultResponse) {
                super.onNext(value)
                if (value.response != null) {
                    // The result is replaced as a whole, and an empty body clears any earlier
                    // result.
                    entity.checkResult = value.response
                } else {
                    entity.checkResult = null
                }
                entity.clearErrMsg()
                setData(entity)
            }
        }
        getCheckAssistantService()
                .getCheckResult()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RemoteTransformerRx2(BaseApplicationLike.appInstance()))
                .subscribe(checkStatusObserver)
    }

    /**
     * check assistant service
     */
    private fun getCheckAssistantService(): CheckAssistantService {
        return serviceLazy.value
    }

}
