/*
 * One banner entry with its image, title, target link, view count and an effective-to-expire time
 * window.
 */
package com.youzan.mobile.studycentersdk.remote.response

import android.support.annotation.Keep

@Keep
data class StudyBannerItemData(val bizType: String, val effectiveAt: Long, val expireAt: Long, val id: Int,
                               val img: String, val pv: Int, val title: String, val url: String)
