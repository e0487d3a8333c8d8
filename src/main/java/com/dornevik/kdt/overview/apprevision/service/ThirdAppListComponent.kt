/*
 * Payload of ThirdAppListResponse; components is a nullable list of ThirdAppItem entries.
 */
package com.dornevik.kdt.overview.apprevision.service

import android.support.annotation.Keep

@Keep
data class ThirdAppListComponent(
    var components: List<ThirdAppItem>?
)
