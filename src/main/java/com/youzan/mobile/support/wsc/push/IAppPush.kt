/*
 * Declares a one-method callback interface taking no arguments and returning nothing.
 */
package com.youzan.mobile.support.wsc.push

interface IAppPush {
    /**
     * App push
     */
    fun onAppPush()
}
