package com.youzan.mobile.zanim.frontend.summary.remote

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

/**
 * Gson fills the Consult fields without calling the Kotlin constructor, so non-null String
 * properties can still hold null when the server omits a key.
 */
class ConsultResponse : BaseResponse() {
    /**
     * Holds the object under "response"; lateinit, so it throws if read before deserialization
     * sets it.
     */
    @SerializedName("response")
    lateinit var consult: Consult

    /**
     *
     * consult_id	Long	会话id
     * kdt_id	String	商家id
     * user_type	String	用户类型(buyer,seller)
     * user_id	String	用户id
     * conversation_id	String	会话id
     * receptionist_id	String	小结用户id
     * msg_begin	String	会话开始时间
     * msg_end	String	会话结束时间
     * status	Int	会话状态(1：会话开始 3：会话暂停或被小结 5：会话结束为有效会话 7：会话结束为无效会话）
     * end_mode	String	会话结束模式(customer: 顾客会话超时/中途退出 merchant:商家会话超时/中途退出)
     * channel	String	会话渠道（问商品、WEIXIN、应用市场）
     */
    data class Consult(
        @SerializedName("consult_id")
        var consultId: Long,

        @SerializedName("end_mode")
        var endMode: String,

        @SerializedName("kdt_id")
        var kdtId: String,

        @SerializedName("conversation_id")
        var conversationId: String,

        @SerializedName("channel")
        var channel: String,

        @SerializedName("msg_begin")
        var msgBegin: String,

        @SerializedName("user_type")
        var userType: String,

        @SerializedName("user_id")
        var userId: String,

        @SerializedName("receptionist_id")
        var receptionistId: String,

        @SerializedName("msg_end")
        var msgEnd: String,

        @SerializedName("status")
        var status: Int
    )
}
