/*
 * Gson holder for the optional "extension" block of RefundMoneyResult, carrying virtual ticket
 * data or null.
 */
package com.dornevik.kdt.business.trade.remote.response

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class Extension {

    @SerializedName("virtual_ticket")
    var virtualTicket: VirtualTicket? = null
}
