/*
 * Gson model whose goodsList is read from the JSON "items" field and may be null.
 */
package com.youzan.mobile.biz.wsc.ui.list.recommend

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.biz.wsc.api.entity.GoodsListEntity

@Keep
data class Recommend(@SerializedName("items")
                     val goodsList: List<GoodsListEntity>?)
