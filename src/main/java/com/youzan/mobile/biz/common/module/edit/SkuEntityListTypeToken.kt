/*
 * Subclassing keeps List<SkuEntity> available to Gson at runtime for parsing.
 */
package com.youzan.mobile.biz.common.module.edit

import com.google.gson.reflect.TypeToken
import com.youzan.mobile.biz.wsc.api.entity.SkuEntity

class SkuEntityListTypeToken : TypeToken<List<SkuEntity>>()
