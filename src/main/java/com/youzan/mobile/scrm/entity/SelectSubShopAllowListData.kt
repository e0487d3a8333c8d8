/*
 * Single flag that is nullable, so it can hold null as well as true or false.
 */
package com.youzan.mobile.scrm.entity

import android.support.annotation.Keep

@Keep
data class SelectSubShopAllowListData(
        var available: Boolean?
)
