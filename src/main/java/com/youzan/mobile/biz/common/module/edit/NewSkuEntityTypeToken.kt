/*
 * A Gson type token that carries the NewSkuEntity type for JSON parsing.
 */
package com.youzan.mobile.biz.common.module.edit

import com.google.gson.reflect.TypeToken
import com.youzan.mobile.biz.wsc.api.entity.NewSkuEntity

class NewSkuEntityTypeToken : TypeToken<NewSkuEntity>()
