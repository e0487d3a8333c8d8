/*
 * Gson model holding a shop QR code URL, which may be null.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote

import com.google.gson.annotations.SerializedName

data class QrCode(

        @SerializedName("qrcode_url")
        val qrCode: String?)
