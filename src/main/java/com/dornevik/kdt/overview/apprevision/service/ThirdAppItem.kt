/*
 * Describes one app by id, title, detail and use URLs, and a nullable isAppAvailable flag.
 */
package com.dornevik.kdt.overview.apprevision.service

import android.support.annotation.Keep

@Keep
data class ThirdAppItem(
    var appId: Int?,
    var appTitle: String?,
    var detailUrl: String?,
    var isAppAvailable: Boolean?,
    var useAppUrl: String?
)
