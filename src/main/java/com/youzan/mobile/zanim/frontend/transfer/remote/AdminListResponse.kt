/*
 * Models the parsed reply of an admin list request, whose body sits under "response" as a list of
 * Admin items plus a paginator holding the overall match count. totalCount() walks data to
 * paginator to count and falls back to 0 at any missing link. The nested classes define equality,
 * hashing and text by content, so two parsed pages with the same values compare equal.
 */
package com.youzan.mobile.zanim.frontend.transfer.remote

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse
import com.youzan.mobile.zanim.frontend.transfer.Admin

data class AdminListResponse(
        @SerializedName("response")
        var data: AdminListResponse.Data? = null
) : BaseResponse() {

    fun totalCount(): Int {
        // A reply with no "response" key leaves data null, and this returns 0 rather than
        // throwing.
        return data?.pageIndicator?.totalCount ?: 0
    }

    class Data(
            @SerializedName("items")
            var items: List<Admin>,

            @SerializedName("paginator")
            var pageIndicator: AdminListResponse.PageIndicator
    ) {

        override fun equals(`object`: Any?): Boolean {
            if (this === `object`) return true

            if (`object` is Data) {
                // List equality is order-sensitive and relies on Admin's own equals for each
                // element.
                return items == `object`.items && pageIndicator == `object`.pageIndicator
            }
            return false

        }

        // Gson may leave the fields null when they are missing from the payload
        override fun hashCode(): Int {
            var result = items?.hashCode() ?: 0
            result = result * 31 + (pageIndicator?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Data(items=$items, pageIndicator=$pageIndicator)"
        }


    }

    class PageIndicator {
        @SerializedName("total_count")
        var totalCount: Int = 0

        override fun equals(`object`: Any?): Boolean {
            if (this === `object`) return true

            if (`object` is PageIndicator) {
                return totalCount == `object`.totalCount
            }
            return false

        }

        override fun hashCode(): Int {
            // The count alone is the hash, which matches equals comparing only this field.
            return totalCount
        }

        override fun toString(): String {
            return "PageIndicator(totalNum=$totalCount)"
        }

    }
}
