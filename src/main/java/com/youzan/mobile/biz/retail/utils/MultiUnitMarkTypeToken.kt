/*
 * Gson type token that parses JSON into a single MultiUnitMarkDTO.
 */
package com.youzan.mobile.biz.retail.utils

import com.google.gson.reflect.TypeToken
import com.youzan.mobile.biz.retail.http.dto.MultiUnitMarkDTO

class MultiUnitMarkTypeToken : TypeToken<MultiUnitMarkDTO>()
