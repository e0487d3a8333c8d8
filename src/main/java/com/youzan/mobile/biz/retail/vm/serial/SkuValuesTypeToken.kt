package com.youzan.mobile.biz.retail.vm.serial

import com.google.gson.reflect.TypeToken
import com.youzan.mobile.biz.retail.http.dto.SkuValuesDTO

/**
 * Gson type token for a list of SkuValuesDTO.
 */
class SkuValuesTypeToken : TypeToken<List<SkuValuesDTO>?>()
