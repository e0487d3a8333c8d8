/*
 * Reply whose ShopConfigsData payload is matched by the field name "response", without an
 * annotation.
 */
package com.dornevik.kdt.business.team.remote.response

import android.support.annotation.Keep
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class ShopConfigsResponse : BaseResponse() {
    var response: ShopConfigsData? = null
}
