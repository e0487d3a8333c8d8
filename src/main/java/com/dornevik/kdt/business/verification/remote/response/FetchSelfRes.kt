package com.dornevik.kdt.business.verification.remote.response

import android.support.annotation.Keep

/**
 * 客户自提核销记录列表
 */
@Keep
class FetchSelfRes : BasePageResponse<FetchSelfRecordingItem>()
