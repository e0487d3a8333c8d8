/*
 * Status reply whose data is a plain string rather than an object; a body that lacks code keeps
 * the default -1, so ok() returns false.
 */
package com.youzan.mobile.account.remote.response

import com.google.gson.annotations.SerializedName

data class CaptchaSessionResponse(
        @SerializedName("code")
        val code: Int = -1,
        @SerializedName("msg")
        val msg: String = "default message",
        @SerializedName("data")
        val data: String = ""
) {

    /**
     * 返回是否是正常的数据（code 为 0），而不是错误
     */
    fun ok() = code == 0
}
