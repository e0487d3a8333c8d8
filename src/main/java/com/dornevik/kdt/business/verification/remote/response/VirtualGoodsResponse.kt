/*
 * Response wrapper carrying a VirtualGoodsRes page through the generic VerifyBaseResponse type.
 */
package com.dornevik.kdt.business.verification.remote.response

import android.support.annotation.Keep

@Keep
class VirtualGoodsResponse : VerifyBaseResponse<VirtualGoodsRes>()
