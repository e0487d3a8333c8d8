/*
 * Logging hook, used through JSInfoTools.logger, that takes a tag and a message.
 */
package com.youzan.mobile.zan_js_lib.tools

interface JSInfoLog {

    fun log(tag: String, message: String)

}
