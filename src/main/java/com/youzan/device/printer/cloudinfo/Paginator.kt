/*
 * Page metadata from the server, held as nullable Ints so an absent key stays null.
 */
package com.youzan.device.printer.cloudinfo

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Paginator(

        @SerializedName("total_count")
        var totalCount: Int?,

        @SerializedName("page")
        var page: Int?,

        @SerializedName("page_size")
        var pageSize: Int?
)
