/*
 * Describes one function entry: its id, display name and access flag.
 */
package com.youzan.mobile.zanlubanbox.functions.index

import android.support.annotation.Keep

@Keep
class FunctionItemEntity {
    var functionId: String? = null
    var functionName: String? = null
    var accessControl: Boolean? = false
}
