/*
 * One overview entry: a type code, text, and an action given by actionType and actionUrl; strings
 * default empty.
 */
package com.dornevik.kdt.overview.remote.response

import android.support.annotation.Keep

@Keep
class AssistantOverviewDataItem {

    var type: Int = 0

    var desc: String? = ""

    var actionDesc: String? = ""

    var actionUrl: String? = ""

    var actionType: Int = 0

}
