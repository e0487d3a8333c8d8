/*
 * Subclassing keeps the generic list-of-SKU type at runtime, so Gson can build the typed list.
 */
package com.youzan.mobile.biz.common.module.edit

import com.google.gson.reflect.TypeToken
import com.youzan.mobile.biz.retail.vo.OnlineGoodsDetailVO

class OnlineGoodsSkuListTypeToken : TypeToken<List<OnlineGoodsDetailVO.OnlineGoodsSkuVO>>()
