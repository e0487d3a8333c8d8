/*
 * Limits total text length to maxLength as an Android InputFilter. It returns null to accept the
 * source unchanged, an empty string to reject it, or a cut-down prefix followed by "..." when only
 * part fits.
 */
package com.youzan.wantui.util.inputfilter

import android.text.InputFilter
import android.text.Spanned

class MaxLengthFilter(private val maxLength: Int): InputFilter {
    private val ellipsis: CharSequence = "..."
    override fun filter(source: CharSequence?, sourceStart: Int, sourceEnd: Int, destination: Spanned?, destinationStart: Int, destinationEnd: Int): CharSequence? {
        source ?: return null
        destination ?: return null

        val destinationLength = destination!!.length
        val sourceTempLength = sourceEnd - sourceStart

        // keep is the room left once the replaced range is removed. For example, with maxLength 5,
        // destination "abc" and "xyz" inserted at the end, keep = 5 - 3 = 2, so "xy..." is
        // returned.
        val keep = maxLength - (destinationLength - (destinationEnd - destinationStart))

        var stringToInsert : String?

        if (keep <= 0) {
            stringToInsert = ""
        } else if (keep >= sourceTempLength) {
            stringToInsert = null
        } else {
            var newSourceEnd = sourceStart + keep

            // Do not split a surrogate pair
            if (Character.isHighSurrogate(source!![newSourceEnd - 1])) {
                --newSourceEnd
                // If dropping the high surrogate leaves nothing, "" is returned without the
                // ellipsis.
                if (newSourceEnd == sourceStart) {
                    return ""
                }
            }
            stringToInsert = source!!.subSequence(sourceStart, newSourceEnd).toString()
            stringToInsert += ellipsis
        }
        return stringToInsert

    }
}
