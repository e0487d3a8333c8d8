/*
 * A Gson type token for the string-to-string map parsed from shopAbility.
 */
package com.youzan.zanbizmenu.bean

import com.google.gson.reflect.TypeToken

class ExtAbilityMapToken : TypeToken<Map<String, String>?>()
