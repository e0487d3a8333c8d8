/*
 * Supplies the host Application and the app name; either result may be null.
 */
package com.youzan.mobile.ebizcore.support.app

import android.app.Application

interface IApplicationSupport {

    /**
     * 获取 Application
     */
    fun getApplication(): Application?

    /**
     * 获取 AppName
     */
    fun getAppName():String?
}
