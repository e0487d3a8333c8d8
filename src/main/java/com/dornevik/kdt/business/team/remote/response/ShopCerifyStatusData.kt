/*
 * Plain holder filled by parseShopCertifyStatusData from the same-named JSON keys; fields start
 * null.
 */
package com.dornevik.kdt.business.team.remote.response

import android.support.annotation.Keep

@Keep
class ShopCerifyStatusData {
    var certType: String? = null
    var certStateView: String? = null
    var customTypeValue: String? = null
    var viewType: String? = null
}
