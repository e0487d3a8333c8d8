/*
 * Reply envelope that nests behaviors as response, then data, then the behaviors list.
 */
package com.dornevik.kdt.business.user.remote.response

import com.youzan.mobile.remote.response.BaseResponse

data class UserBehaviorListResponse(
    val response: Response
) : BaseResponse()
