/*
 * Reply whose "response" field, matched by name, holds a ResponseBean product list.
 */
package com.dornevik.kdt.business.team.remote.response

import android.support.annotation.Keep
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class ShopProdsResponse : BaseResponse() {

    var response: ResponseBean? = null

}
