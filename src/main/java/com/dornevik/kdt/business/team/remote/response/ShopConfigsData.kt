/*
 * Payload of ShopConfigsResponse: one config string plus a string-to-string configs map, both
 * nullable.
 */
package com.dornevik.kdt.business.team.remote.response

import android.support.annotation.Keep

@Keep
class ShopConfigsData {
    val config: String? = null
    val configs: Map<String, String>? = null
}
