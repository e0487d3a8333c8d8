/*
 * Names the generic type List<SKUBeanDTO> so Gson can deserialize JSON into that list type.
 */
package com.youzan.mobile.biz.retail.vo

import com.google.gson.reflect.TypeToken
import com.youzan.mobile.biz.retail.http.dto.SKUBeanDTO

class SKUBeanListTypeToken : TypeToken<List<SKUBeanDTO>>()
