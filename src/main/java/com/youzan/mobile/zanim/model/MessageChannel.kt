package com.youzan.mobile.zanim.model

import android.support.annotation.Keep

/**
 * A message channel as the app config lists it ("channel" array): its key, the label text and the
 * label colour ("#rrggbb", or a hex without '#'); a channel made on the device for a user type
 * carries a colour resource instead.
 */
@Keep
data class MessageChannel(
        val name: String = "",
        val text: String = "",
        var color: String = "",
        val nativeColor: Int = 0
)
