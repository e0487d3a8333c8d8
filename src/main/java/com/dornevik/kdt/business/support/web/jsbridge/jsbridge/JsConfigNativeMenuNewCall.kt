/*
 * Answers the bridge method "configRightBarItems-O": the "items" payload is parsed with Gson and
 * passed to the hosting context when it implements IConfigMenuNew, and the call returns true only
 * then.
 */
package com.dornevik.kdt.business.support.web.jsbridge.jsbridge

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dornevik.kdt.medium.web.entity.ConfigMenuItem
import com.dornevik.kdt.medium.web.jsbridge.interfaces.IConfigMenuNew
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeCall
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder

class JsConfigNativeMenuNewCall : IJsBridgeCall {

  override fun method(): String = "configRightBarItems-O"


  override fun onJsAction(webView: IWebViewHolder, jsMethodData: IJsMethod?): Boolean {
    jsMethodData?.getPayloadValue("items")?.let {
      val context = webView.context
      if (context != null && context is IConfigMenuNew) {
        var items: List<ConfigMenuItem>? = null
        try {
          // The anonymous TypeToken keeps the generic element type at runtime; a parse exception
          // returns false before the menu is touched.
          items = Gson().fromJson(it, object : TypeToken<List<ConfigMenuItem>>() {}.type)
        } catch (e: Exception) {
          return false
        }
        context.configMenuNew(items)
        return true
      }
    }
    return false
  }

}
