/*
 * Holds one named group of function entries, with an access flag and its item list.
 */
package com.youzan.mobile.zanlubanbox.functions.index

import android.support.annotation.Keep

@Keep
class FunctionGroupEntity {
    var groupId: String? = ""
    var groupName: String? = ""
    var accessControl: Boolean? = false
    var functionItems: MutableList<FunctionItemEntity> = mutableListOf()
}
