/*
 * Gson TypeToken keeping List<Any> as a runtime generic type; constructed only within the module.
 */
package com.youzan.mobile.biz.common.ui.mini

import com.google.gson.reflect.TypeToken

class ListTypeToken internal constructor(): TypeToken<List<Any>>()
