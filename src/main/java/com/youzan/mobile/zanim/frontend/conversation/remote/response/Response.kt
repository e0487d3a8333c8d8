/*
 * Describes a question with its invite-type list and an isAuto flag. Unlike the other replies
 * here, it does not extend BaseResponse.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote.response

import com.google.gson.annotations.SerializedName

data class Response(

	@field:SerializedName("inviteTypeList")
	val inviteTypeList: List<InviteTypeListItem>,

	@field:SerializedName("question")
	val question: String,

	@field:SerializedName("isAuto")
	val isAuto: Boolean
)
