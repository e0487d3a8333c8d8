/*
 * Response envelope whose payload is a page of self-pickup verification records.
 */
package com.dornevik.kdt.business.verification.remote.response

import android.support.annotation.Keep

@Keep
class FetchSelfResponse : VerifyBaseResponse<FetchSelfRes>()
