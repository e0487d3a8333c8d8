/*
 * Gson model holding a record id and a reply kind id; both are nullable but default to 0 when not
 * passed to the constructor.
 */
package com.youzan.mobile.zanim.frontend.conversation.model

import com.google.gson.annotations.SerializedName

data class EvaluationResult(@SerializedName("recordId") var recordId: Long? = 0L,
                            @SerializedName("replyKindId") var replyKindId: Long? = 0L)
