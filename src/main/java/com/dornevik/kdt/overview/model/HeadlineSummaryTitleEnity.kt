/*
 * Key-value pair whose key can only be written, through setKey, while value is public.
 */
package com.dornevik.kdt.overview.model

class HeadlineSummaryTitleEnity {
    private var key : String  = ""

    fun setKey(key: String) {
        this.key = key
    }

    var value : String  = ""
}
