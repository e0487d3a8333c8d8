/*
 * Response wrapper whose nullable response holds the overview item list.
 */
package com.dornevik.kdt.overview.remote.response

import android.support.annotation.Keep
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class OverviewDataResponse : BaseResponse() {
    var response: OverviewDataBean?= null
}
