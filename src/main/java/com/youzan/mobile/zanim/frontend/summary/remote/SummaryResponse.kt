/*
 * Gson model of a consult's stored summary: the chosen categories, grouped as a list of lists,
 * plus a free-text remark.
 */
package com.youzan.mobile.zanim.frontend.summary.remote

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

class SummaryResponse : BaseResponse() {
    @SerializedName("response")
    lateinit var response: Response

    class Response {
        @SerializedName("category_list")
        var categoryList: List<List<CategoryResponse>>? = null
        @SerializedName("remark")
        var remark: String? = null

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Response) return false

            if (categoryList != other.categoryList) return false
            if (remark != other.remark) return false

            return true
        }

        /**
         * Either field may be null; Kotlin's hashCode on null yields 0, so a response with neither
         * field hashes to 0 and still agrees with equals.
         */
        override fun hashCode(): Int {
            var result = categoryList.hashCode()
            result = 31 * result + remark.hashCode()
            return result
        }

        override fun toString(): String {
            return "Response(categoryList=$categoryList, remark=$remark)"
        }


    }
}
