/*
 * Wraps a reply whose response is a single boolean. Keep stops code shrinking from removing or
 * renaming the class, which JSON parsing fills by reflection.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
data class UpdateResponse(
		@SerializedName("response")
		val response: Boolean
) : BaseResponse()
