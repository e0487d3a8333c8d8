package com.youzan.mobile.zanlubanbox.interfaces

import android.content.Context

/**
 * Lets the host app handle LubanBox functions itself. Returning true means handled: LubanBox then
 * skips its own handling of that click or switch change.
 */
interface OnFunctionItemClickInterceptor {
    fun interceptFunctionItemClick(context: Context, actionName: String?): Boolean

    fun interceptFunctionSwitchChange(context: Context, actionName: String?, checked: Boolean): Boolean
}
