package com.youzan.mobile.zan_js_lib

import android.app.Application

/**
 * A JS manager: set up once with the app and its config service, then told which config version
 * to fetch.
 */
interface IZanJSManager {

    fun init(app: Application, jsService: IZanJSService)

    fun setVersion(version: String)

    fun setVersionParams(version: String, map: Map<String, Any>?)
}
