/*
 * Models one page of the site list: Gson fills data from the "response" object, whose items and
 * paginator go into Data and PageIndicator. Each nested class writes equals, hashCode and toString
 * by hand over all of its fields.
 */
package com.youzan.mobile.zanim.frontend.transfer.site

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

data class SiteListResponse(
    @SerializedName("response")
    var data: Data? = null
) : BaseResponse() {

    class Data(
        @SerializedName("items")
        var items: List<SiteEntity>,
        @SerializedName("paginator")
        var pageIndicator: PageIndicator
    ) {
        override fun equals(other: Any?): Boolean {
            return if (this === other) {
                true
            } else {
                other is Data && items == other.items && pageIndicator == other.pageIndicator
            }
        }

        // Gson may leave these fields null despite their declared types
        override fun hashCode(): Int {
            return 31 * (items?.hashCode() ?: 0) + (pageIndicator?.hashCode() ?: 0)
        }

        override fun toString(): String {
            return "Data(items=$items, pageIndicator=$pageIndicator)"
        }
    }

    /**
     * Each alternate key is also accepted, so either "total_count" or "totalCount" sets totalNum,
     * and either "page_size" or "pageSize" sets pageSize.
     */
    class PageIndicator(
        @SerializedName("total_count", alternate = ["totalCount"])
        var totalNum: Int,
        @SerializedName("page")
        var page: Int,
        @SerializedName("page_size", alternate = ["pageSize"])
        var pageSize: Int
    ) {
        override fun equals(other: Any?): Boolean {
            return if (this === other) {
                true
            } else {
                other is PageIndicator && totalNum == other.totalNum && page == other.page && pageSize == other.pageSize
            }
        }

        override fun hashCode(): Int {
            // Mixes the three numbers with factor 31. For totalNum 10, page 2 and pageSize 5 it
            // gives (310 + 2) * 31 + 5 = 9677.
            return ((31 * totalNum) + page) * 31 + pageSize
        }

        override fun toString(): String {
            return "PageIndicator(totalNum=$totalNum, page=$page, pageSize=$pageSize)"
        }
    }
}
