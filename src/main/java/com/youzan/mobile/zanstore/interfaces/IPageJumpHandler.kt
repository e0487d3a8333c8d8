package com.youzan.mobile.zanstore.interfaces

import android.content.Context

/**
 * Opens web addresses that a store page navigates to, in the host app's own web container.
 */
interface IPageJumpHandler {
    fun jumpRouter(context: Context?, url: String?)
}
