/*
 * Pairs a group title with the CategoryItem entries listed under it.
 */
package com.dornevik.kdt.wsc.order.remote.response

import android.support.annotation.Keep

@Keep
data class GroupData(
        val groupTitle: String,
        val params: List<CategoryItem>
)
