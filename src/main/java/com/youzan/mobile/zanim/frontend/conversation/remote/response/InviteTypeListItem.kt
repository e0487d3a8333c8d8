/*
 * Describes one invite type: whether it is closed, a numeric type, and its answers. Any answer
 * entry in the list may be null.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote.response

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.zanim.frontend.conversation.remote.response.AnswerListItem

data class InviteTypeListItem(

	@field:SerializedName("isClose")
	val isClose: Boolean,

	@field:SerializedName("answerList")
	val answerList: List<AnswerListItem?>,

	@field:SerializedName("type")
	val type: Int
)
