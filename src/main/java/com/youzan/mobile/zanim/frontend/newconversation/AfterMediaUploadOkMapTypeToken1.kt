/*
 * Carries the nullable Map<String, Any> type so Gson can deserialize into it.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.google.gson.reflect.TypeToken

class AfterMediaUploadOkMapTypeToken1 : TypeToken<Map<String, Any>?>()
