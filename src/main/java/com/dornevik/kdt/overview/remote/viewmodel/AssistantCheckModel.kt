/*
 * Drives an assistant check: fetchCheckStatus reads the current status, startCheck starts a new
 * check no more often than a configured interval, and CheckResultObserver stores the check result.
 * All three write into the single shared CheckAssistantEntity and then publish that same object
 * with setData, so each callback sees fields left by the others. The two request methods deliver
 * their callbacks on the Android main thread. A failed response copies the error message and code
 * into the entity, and every successful path clears them.
 */
package com.dornevik.kdt.overview.remote.viewmodel

import com.dornevik.kdt.core.base.BaseApplicationLike
import com.dornevik.kdt.medium.http.BaseViewModel
import com.dornevik.kdt.medium.remote.RemoteTransformerRx2
import com.dornevik.kdt.medium.remote.ToastObserver
import com.dornevik.kdt.medium.utils.PrefUtils
import com.dornevik.kdt.overview.model.CheckAssistantEntity
import com.dornevik.kdt.overview.remote.CheckAssistantService
import com.dornevik.kdt.overview.remote.response.CheckResultResponse
import com.dornevik.kdt.overview.remote.response.CheckStatusResponse
import com.dornevik.kdt.overview.remote.response.StartCheckAssistantResponse
import com.youzan.mobile.config.ConfigCenter
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.response.ErrorResponseException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AssistantCheckModel : BaseViewModel<CheckAssistantEntity>() {

    val entity = CheckAssistantEntity()

    private val checkAssistantService: CheckAssistantService by lazy {
        CarmenServiceFactory.createService(CheckAssistantService::class.java)
    }

    /**
     * 获取检测状态
     */
    fun fetchCheckStatus() {
        // Captured before the request is sent, so it orders results by when they were requested
        // rather than by when they arrive.
        val requestTime = System.currentTimeMillis()
        val observer = object : ToastObserver<CheckStatusResponse>(BaseApplicationLike.appInstance()) {
            // Does not call super.onResponseError; the failure reaches the UI only through errMsg
            // and errCode on the published entity.
            override fun onResponseError(e: ErrorResponseException) {
                entity.errMsg = e.message
                entity.errCode = e.code
                this@AssistantCheckModel.setData(entity)
            }

            override fun onNext(t: CheckStatusResponse) {
                super.onNext(t)
                if (t.response != null) {
                    // 只有比当前数据更新的请求结果才覆盖状态
                    val oldEntity = data.value
                    // Example: requests sent at 1000 and 2000 ms; if the 2000 reply is published
                    // first, the 1000 reply finds checkStatusTime 2000 and leaves the status and
                    // count alone, though it still clears the error and republishes.
                    if (oldEntity == null || oldEntity.checkStatusTime < requestTime) {
                        entity.checkStatusTime = requestTime
                        entity.checkStatus = t.response?.status
                        entity.pendingCount = t.response?.pendingCount
                    }
                    entity.clearErrMsg()
                } else {
                    val oldEntity = data.value
                    // A null body records error 777 only when no newer result is already
                    // published, so a late empty reply cannot mask a fresh status.
                    if (oldEntity == null || oldEntity.checkStatusTime < requestTime) {
                        entity.errMsg = "获取检测状态失败"
                        entity.errCode = 777
                    }
                }
                this@AssistantCheckModel.setData(entity)
            }
        }
        checkAssistantService.getStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RemoteTransformerRx2<CheckStatusResponse>(BaseApplicationLike.appInstance()))
                .subscribe(observer)
    }

    /**
     * 开始检测
     */
    fun startCheck() {
        val observer = object : ToastObserver<StartCheckAssistantResponse>(BaseApplicationLike.appInstance()) {
            override fun onResponseError(e: ErrorResponseException) {
                entity.errMsg = e.message
                entity.errCode = e.code
                this@AssistantCheckModel.setData(entity)
            }

            override fun onNext(t: StartCheckAssistantResponse) {
                super.onNext(t)
                if (t.response != null) {
                    entity.startCheckResult = t.response?.isSuccess
                    // Status becomes 1 whenever a body arrives, even if isSuccess is false; a null
                    // body sets -1 and false instead.
                    entity.checkStatus = 1
                } else {
                    entity.checkStatus = -1
                    entity.startCheckResult = false
                }
                entity.clearErrMsg()
                this@AssistantCheckModel.setData(entity)
            }
        }

        // Both values default to 0, so with no stored time or no configured limit the check always
        // runs.
        val lastCheckTime = PrefUtils.getDefault()
                .getLong("last_start_check_time", 0L)
        val limitTime = ConfigCenter.Companion.getInstance().getLong(
                "com.youzan.wsc.grayscale", "last_start_check_time", 0L
        )
        // 距上次发起检测的时间达到配置的间隔后才重新发起
        if (System.currentTimeMillis() - lastCheckTime >= limitTime) {
            checkAssistantService.startCheck()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(RemoteTransformerRx2<StartCheckAssistantResponse>(BaseApplicationLike.appInstance()))
                    .subscribe(observer)
            // The timestamp is written right after subscribing, before any reply, so a failed or
            // empty start still counts toward the interval.
            PrefUtils.getDefault().putValue("last_start_check_time", System.currentTimeMillis())
        }
    }

    /**
     * The constructor is protected, so instances come from subclasses, and viewModel must be set
     * before the first callback.
     */
    class CheckResultObserver protected constructor() : ToastObserver<CheckResultResponse>(null) {

        lateinit var viewModel: AssistantCheckModel

        override fun onResponseError(e: ErrorResponseException) {
            viewModel.entity.errMsg = e.message
            viewModel.entity.errCode = e.code
            viewModel.setData(viewModel.entity)
        }

        override fun onNext(t: CheckResultResponse) {
            super.onNext(t)
            if (t.response != null) {
                viewModel.entity.checkResult = t.response
            } else {
                // A missing body clears any earlier result instead of keeping it.
                viewModel.entity.checkResult = null
            }
            viewModel.entity.clearErrMsg()
            viewModel.setData(viewModel.entity)
        }
    }
}
