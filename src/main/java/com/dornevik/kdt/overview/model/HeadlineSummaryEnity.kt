/*
 * Holds a list of headline title entries and a flag for whether a red point shows.
 */
package com.dornevik.kdt.overview.model

import android.support.annotation.Keep

@Keep
class HeadlineSummaryEnity {

    var data = mutableListOf<HeadlineSummaryTitleEnity>()

    var hasRedPoint = false
}
