/*
 * Holds one entry's cmpDesc, image and description URLs, title, type, authorityPoint and tag info;
 * any field may be null.
 */
package com.dornevik.kdt.overview.apprevision.service

import android.support.annotation.Keep

@Keep
class CmpBaseInfoDTO(
    var cmpDesc: String?,
    var imageUrl: String?,
    var descUrl: String?,
    var title: String?,
    var type: String?,
    var authorityPoint: String?,
    var umpTagInfoDTO: UmpTagInfoDTO?
)
