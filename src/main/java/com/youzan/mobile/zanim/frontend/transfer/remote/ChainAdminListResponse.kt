/*
 * Models a paged admin list reply in the same shape as AdminListResponse. Here the paginator is
 * read from camelCase keys and also carries the current page and page size. totalCount() returns 0
 * when the body or paginator is missing. Data and PageIndicator compare, hash and print by field
 * values.
 */
package com.youzan.mobile.zanim.frontend.transfer.remote

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse
import com.youzan.mobile.zanim.frontend.transfer.Admin

data class ChainAdminListResponse(
        @SerializedName("response")
        var data: ChainAdminListResponse.Data? = null
) : BaseResponse() {

    fun totalCount(): Int {
        return data?.pageIndicator?.totalCount ?: 0
    }

    class Data(
            @SerializedName("items")
            var items: List<Admin>,

            @SerializedName("paginator")
            var pageIndicator: ChainAdminListResponse.PageIndicator
    ) {

        override fun equals(`object`: Any?): Boolean {
            if (this === `object`) return true

            if (`object` is Data) {
                // Equal only when both the item lists, in order, and the full paginators match.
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
        @SerializedName("totalCount")
        var totalCount: Int = 0

        @SerializedName("page")
        var page: Int = 0

        @SerializedName("pageSize")
        var pageSize: Int = 0

        override fun equals(`object`: Any?): Boolean {
            if (this === `object`) return true

            // All three paging fields must match. The same total on a different page is not equal.
            if (`object` is PageIndicator) {
                return totalCount == `object`.totalCount
                        && page == `object`.page
                        && pageSize == `object`.pageSize
            }
            return false

        }

        override fun hashCode(): Int {
            // Fields fold in with a factor of 31. For example, totalCount 45, page 2, pageSize 20
            // gives 45*31+2 = 1397, then 1397*31+20 = 43327.
            var result = totalCount
            result = result * 31 + page
            result = result * 31 + pageSize
            return result
        }

        override fun toString(): String {
            return "PageIndicator(totalNum=$totalCount, page=$page, pageSize=$pageSize)"
        }
    }
}
