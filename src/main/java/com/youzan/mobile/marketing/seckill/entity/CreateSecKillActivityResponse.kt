/*
 * Response for creating a seckill activity; adds no fields beyond BaseResponse.
 */
package com.youzan.mobile.marketing.seckill.entity

import android.support.annotation.Keep
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class CreateSecKillActivityResponse : BaseResponse()
