/*
 * Tag text and color pair, both nullable, used by CmpBaseInfoDTO and CmpItem.
 */
package com.dornevik.kdt.overview.apprevision.service

import android.support.annotation.Keep

@Keep
class UmpTagInfoDTO(
    var umpTagText: String?,
    var umpTagColor: String?
)
