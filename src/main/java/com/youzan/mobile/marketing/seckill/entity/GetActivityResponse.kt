/*
 * Response envelope whose payload is the fetched seckill activity's detail.
 */
package com.youzan.mobile.marketing.seckill.entity

import android.support.annotation.Keep
import com.youzan.mobile.remote.response.BaseResponse

@Keep
data class GetActivityResponse(var response: SecKillDetailDTO) : BaseResponse()
