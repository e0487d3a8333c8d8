/*
 * Holds one cmpList entry, with the same fields as CmpBaseInfoDTO except cmpDesc.
 */
package com.dornevik.kdt.overview.apprevision.service

import android.support.annotation.Keep

@Keep
data class CmpItem(
    var descUrl: String?,
    var imageUrl: String?,
    var title: String?,
    var type: String?,
    var authorityPoint: String?,
    var umpTagInfoDTO: UmpTagInfoDTO?
) {
    /**
     * Declared in the body, so it starts empty and is left out of equals, hashCode, copy and
     * toString.
     */
    var clickType: String? = ""
}
