/*
 * Holds the same nullable Map<String, Any> type for Gson as the other two map tokens.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.google.gson.reflect.TypeToken

class AfterMediaUploadOkMapTypeToken3 : TypeToken<Map<String, Any>?>()
