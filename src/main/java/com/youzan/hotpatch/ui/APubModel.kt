/*
 * Generic JSON envelope read by Gson, made of an action name, a description and a typed data
 * payload.
 */
package com.youzan.hotpatch.ui

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class APubModel<T> {

    @SerializedName("action")
    var action: String? = null
    @SerializedName("desc")
    var desc: String? = null
    @SerializedName("data")
    var data: T? = null

    override fun toString(): String {
        return "action: $action " +
                "desc: $desc" +
                " \n data: { \n $data \n}"
    }

    companion object {
        const val APUB_ACTION_PATCH = "test-patch"
        const val APUB_ACTION_INSTALL = "install-android"
    }
}
