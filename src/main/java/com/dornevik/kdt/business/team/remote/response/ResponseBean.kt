/*
 * Holds the ShopProdBean list of ShopProdsResponse; null when absent.
 */
package com.dornevik.kdt.business.team.remote.response

import android.support.annotation.Keep

@Keep
class ResponseBean {

    var list: List<ShopProdBean>? = null

}
