/*
 * Gson-mapped holder for the "isBind" flag, nested inside ShopBindWeAppStatusResponse.
 */
package com.dornevik.kdt.business.marketing.remote.response

import com.google.gson.annotations.SerializedName

data class BoolResponse(
        @SerializedName("isBind")
        val isBind: Boolean
)
