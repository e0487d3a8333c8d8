/*
 * Gson type token that keeps the List<SkuValuesDTO> element type at runtime.
 */
package com.youzan.mobile.biz.retail.utils

import com.google.gson.reflect.TypeToken
import com.youzan.mobile.biz.retail.http.dto.SkuValuesDTO

class SkuValuesTypeToken : TypeToken<List<SkuValuesDTO>>()
