/*
 * A Gson type token that carries the GoodsSkuEditVO type for JSON parsing.
 */
package com.youzan.mobile.biz.common.module.edit

import com.google.gson.reflect.TypeToken
import com.youzan.mobile.biz.wsc.ui.edit.sku.GoodsSkuEditVO

class GoodsSkuEditVOTypeToken : TypeToken<GoodsSkuEditVO>()
