/*
 * Subclassing TypeToken keeps the nullable Map<String, Any> type available to Gson at runtime.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.google.gson.reflect.TypeToken

class AfterMediaUploadOkMapTypeToken2 : TypeToken<Map<String, Any>?>()
