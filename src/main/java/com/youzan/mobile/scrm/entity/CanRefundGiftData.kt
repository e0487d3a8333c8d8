/*
 * Holds the benefit strings for a refundable gift; the list may be null.
 */
package com.youzan.mobile.scrm.entity

import android.support.annotation.Keep

@Keep
data class CanRefundGiftData(
        var benefits: ArrayList<String>?
)
