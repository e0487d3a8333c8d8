/*
 * Carries the banner page data in response, which is null unless populated, so callers must
 * null-check it.
 */
package com.youzan.mobile.studycentersdk.remote.response

import android.support.annotation.Keep
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class StudyBannerResponse : BaseResponse() {
    val response: StudyBannerData? = null
}
