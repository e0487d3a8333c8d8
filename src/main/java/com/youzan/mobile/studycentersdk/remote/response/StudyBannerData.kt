/*
 * One page of study banner items plus a total count and paging fields.
 */
package com.youzan.mobile.studycentersdk.remote.response

import android.support.annotation.Keep

@Keep
data class StudyBannerData(val data: List<StudyBannerItemData>, val count: Int, val page: Int, val pageSize: Int)
