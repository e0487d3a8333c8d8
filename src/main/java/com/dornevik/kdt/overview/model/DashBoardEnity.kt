/*
 * Bundles overview data with a renewal detail response so both travel as one kept model; both
 * start null and clearAlert starts false.
 */
package com.dornevik.kdt.overview.model

import android.support.annotation.Keep

import com.dornevik.kdt.overview.remote.response.OverviewDataBean
import com.dornevik.kdt.overview.remote.response.RenewalDetailResponse

@Keep
class DashBoardEnity {
    var overviewDataBean: OverviewDataBean? = null
    var renewalDetailResponse: RenewalDetailResponse.Response? = null
    var clearAlert: Boolean = false
}
