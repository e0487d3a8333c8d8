/*
 * Mutable tab description whose fields default to 0 or empty strings.
 */
package com.youzan.mobile.studycentersdk.entity

import android.support.annotation.Keep

@Keep
class RecommendTabs {
    var type: Int = 0
    var title: String = ""
    var url: String = ""
    var icon: String = ""
}
