/*
 * Pairs a nullable name with an adminId. The empty constructor leaves them null and 0.
 */
package com.youzan.mobile.scrm.entity

import android.support.annotation.Keep

@Keep
class GuideInfo {
    var name: String? = null
    var adminId: Long = 0

    constructor()

    constructor(id: Long, name: String) {
        this.adminId = id
        this.name = name
    }
}
