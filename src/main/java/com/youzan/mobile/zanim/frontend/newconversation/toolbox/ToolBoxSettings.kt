/*
 * Stores a single order-query flag in private shared preferences under a fixed file name and key.
 */
package com.youzan.mobile.zanim.frontend.newconversation.toolbox

import android.content.Context

object ToolBoxSettings {

  private const val NAME = "zanim_toolbox_setting"
  private const val KEY_ENABLE_ORDER_QUERY = "zanim_toolbox_order_query"

  fun setOrderQueryEnabled(context: Context, enabled: Boolean) {
    // apply commits the change to memory at once and writes it to disk in the background.
    context.getSharedPreferences(NAME, Context.MODE_PRIVATE)
        .edit().putBoolean(KEY_ENABLE_ORDER_QUERY, enabled).apply()
  }

  fun isOrderQueryEnabled(context: Context): Boolean {
    // Reports true when the flag has never been written.
    return context.getSharedPreferences(NAME, Context.MODE_PRIVATE)
        .getBoolean(KEY_ENABLE_ORDER_QUERY, true)
  }

}
