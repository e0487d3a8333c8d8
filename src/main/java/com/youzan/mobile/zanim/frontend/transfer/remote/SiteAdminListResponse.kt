/*
 * Models the reply of the site admin list and search calls. Here "response" holds a plain array of
 * admins, with no paginator, so there is no total count to read. SiteAdmin keeps its counts as
 * nullable strings and its status as an Int defaulting to 0. equals and hashCode cover the same
 * seven fields.
 */
package com.youzan.mobile.zanim.frontend.transfer.remote

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

data class SiteAdminListResponse(
        @SerializedName("response")
        val items: List<SiteAdmin>
) : BaseResponse() {

    class SiteAdmin {
        @SerializedName("reception_num")
        var receptionNum: String? = null
        @SerializedName("phone")
        var phone: String? = null
        @SerializedName("nick_name")
        var nickName: String? = null
        @SerializedName("admin_id")
        var adminId: String? = null
        @SerializedName("reply_fans_count")
        var replyFansCount: String? = null
        @SerializedName("avatar")
        var avatar: String? = null
        /**
         * Stays 0 when the payload omits "status", so an absent status and an explicit 0 look the
         * same.
         */
        @SerializedName("status")
        var status: Int = 0

        override fun equals(`object`: Any?): Boolean {
            if (this === `object`) return true

            if (`object` is SiteAdmin) {
                // Compares every field, so two entries with the same adminId but different counts
                // or avatar are not equal.
                return receptionNum == `object`.receptionNum
                        && phone == `object`.phone
                        && nickName == `object`.nickName
                        && adminId == `object`.adminId
                        && replyFansCount == `object`.replyFansCount
                        && avatar == `object`.avatar
                        && status == `object`.status
            }
            return false
        }

        override fun hashCode(): Int {
            // Fields fold in the same order equals checks them, and each null counts as 0. For
            // example, all strings null with status 1 gives 0 through the string steps, then
            // 31*0+1 = 1.
            var result = receptionNum?.hashCode() ?: 0
            result = 31 * result + (phone?.hashCode() ?: 0)
            result = 31 * result + (nickName?.hashCode() ?: 0)
            result = 31 * result + (adminId?.hashCode() ?: 0)
            result = 31 * result + (replyFansCount?.hashCode() ?: 0)
            result = 31 * result + (avatar?.hashCode() ?: 0)
            result = 31 * result + status
            return result
        }

        override fun toString(): String {
            return "SiteAdmin(receptionNum=$receptionNum, phone=$phone, nickName=$nickName, adminId=$adminId, replyFansCount=$replyFansCount, avatar=$avatar, status=$status)"
        }
    }
}
