/*
 * A Gson type token that carries the GoodsDifferenceExt type for JSON parsing.
 */
package com.youzan.mobile.biz.common.module.edit

import com.google.gson.reflect.TypeToken
import com.youzan.mobile.biz.retail.http.dto.GoodsDifferenceExt

class GoodsDifferenceExtTypeToken : TypeToken<GoodsDifferenceExt>()
