/*
 * A Gson type token that captures the type Any.
 */
package com.youzan.mobile.zanim.ext

import com.google.gson.reflect.TypeToken

class GetTypeTypeToken : TypeToken<Any>()
