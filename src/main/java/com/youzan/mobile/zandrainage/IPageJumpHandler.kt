package com.youzan.mobile.zandrainage

import android.content.Context
import com.alibaba.fastjson.JSONObject

/**
 * Set by the host app to open the drainage pages' web links and the drainage app/webview links.
 */
interface IPageJumpHandler {
    fun handlePageJump(context: Context?, url: String?, params: JSONObject?)
}
