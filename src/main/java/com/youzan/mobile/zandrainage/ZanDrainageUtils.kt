package com.youzan.mobile.zandrainage

import android.content.Context
import android.widget.Toast

/**
 * The drainage module's host hooks: the page jump handler the host registers, and a short message
 * shown when a jump has no handler.
 */
object ZanDrainageUtils {

    @JvmStatic
    var pageJumpHandler: IPageJumpHandler? = null

    @JvmStatic
    fun showMessage(context: Context?, message: String?) {
        context ?: return
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
