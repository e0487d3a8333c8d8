/*
 * Payload holding the sourceChannel code as a nullable Int, which stays null when the key is
 * missing.
 */
package com.dornevik.kdt.overview.remote.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class ShopChannelDataBean {

    @SerializedName("sourceChannel")
    var sourceChannel: Int? = null


}
