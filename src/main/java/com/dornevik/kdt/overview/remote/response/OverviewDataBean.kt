/*
 * Payload listing overview items. The items list is null until it is set, so callers must handle
 * null.
 */
package com.dornevik.kdt.overview.remote.response

import android.support.annotation.Keep

@Keep
class OverviewDataBean {
    var items:List<OverviewDataItem> ?=null
}
