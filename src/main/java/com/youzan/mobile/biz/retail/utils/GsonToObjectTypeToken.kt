/*
 * Gson type token for Any, so parsing yields untyped maps, lists and primitives.
 */
package com.youzan.mobile.biz.retail.utils

import com.google.gson.reflect.TypeToken

class GsonToObjectTypeToken : TypeToken<Any>()
