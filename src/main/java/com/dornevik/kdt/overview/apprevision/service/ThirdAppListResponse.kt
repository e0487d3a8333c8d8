/*
 * Extends BaseResponse; its response field, null by default, carries the ThirdAppListComponent
 * payload.
 */
package com.dornevik.kdt.overview.apprevision.service

import android.support.annotation.Keep
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class ThirdAppListResponse : BaseResponse() {

    var response: ThirdAppListComponent? = null
}
