/*
 * Response envelope whose "response" field holds a ChainShopListData.
 */
package com.dornevik.kdt.business.team.remote.response

import android.support.annotation.Keep

import com.youzan.mobile.remote.response.BaseResponse

@Keep
class ChainShopListResponse(val response: ChainShopListData) : BaseResponse()
