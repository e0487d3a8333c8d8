/*
 * Carries getAppModuleList's result, where each entry is one module with its apps.
 */
package com.dornevik.kdt.overview.apprevision.service

import android.support.annotation.Keep
import com.youzan.mobile.remote.response.BaseResponse

/**
 * 全部应用模块列表
 */
@Keep
class AppModuleListResponse : BaseResponse() {
    var response: List<AppModuleItem>? = null
}
