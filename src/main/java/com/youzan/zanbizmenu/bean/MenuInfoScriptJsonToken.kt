/*
 * A Gson type token for a string-keyed map whose values are nullable and of any type.
 */
package com.youzan.zanbizmenu.bean

import com.google.gson.reflect.TypeToken

class MenuInfoScriptJsonToken : TypeToken<Map<String, Any?>>()
