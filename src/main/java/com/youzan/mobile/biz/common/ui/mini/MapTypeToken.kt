/*
 * Gson TypeToken keeping HashMap<String, Any> as a runtime type; constructed only within the
 * module.
 */
package com.youzan.mobile.biz.common.ui.mini

import com.google.gson.reflect.TypeToken

class MapTypeToken internal constructor(): TypeToken<HashMap<String, Any>>()
