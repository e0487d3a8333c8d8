package com.youzan.mobile.zanlubanbox.functions.baseinfo

import android.support.annotation.Keep

/**
 * One row of the LubanBox info pages (shop, account and build facts): a label and its value.
 * Kept so that its JSON form (name, value) reaches the Weex page unchanged.
 */
@Keep
data class InfoItem(val name: String?, val value: String?)
