package com.youzan.mobile.servicecentersdk.interfaces

import android.content.Context

/**
 * How the host app opens a web page for the service centre.
 */
interface IPageJumpHandler {

    fun openUrl(context: Context?, url: String?)
}
