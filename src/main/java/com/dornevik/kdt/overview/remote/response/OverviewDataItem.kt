/*
 * Describes one overview figure with a title, value, type and descUrl, each defaulting to an empty
 * string, so values arrive as text.
 */
package com.dornevik.kdt.overview.remote.response

import android.support.annotation.Keep

@Keep
class OverviewDataItem {
    var title:String ?=""
    var value:String ?=""
    var type:String ?=""
    var descUrl:String ?=""
}
