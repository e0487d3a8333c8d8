/*
 * Holds a title, icon and description, all nullable and unset by default.
 */
package com.dornevik.kdt.medium.biz.consumeensure

import android.support.annotation.Keep

@Keep
class ContentsBean {
    var title: String? = null
    var icon: String? = null
    var desc: String? = null
}
