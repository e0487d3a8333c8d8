/*
 * Response type that wraps a FetchSelfByPhoneRes page in VerifyBaseResponse.
 */
package com.dornevik.kdt.business.verification.remote.response

import android.support.annotation.Keep

@Keep
class FetchSelfListByPhoneResponse : VerifyBaseResponse<FetchSelfByPhoneRes>()
