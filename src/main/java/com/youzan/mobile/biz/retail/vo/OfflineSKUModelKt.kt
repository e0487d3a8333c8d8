/*
 * Converts SKU data into display text. parseSkuList decodes a JSON array into SKU objects through
 * the shared Gson instance, and toSkuDesc joins those objects' values into one styled string. Both
 * public functions simply delegate to private helpers.
 */
package com.youzan.mobile.biz.retail.vo

import android.support.v4.content.ContextCompat
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log

import com.google.gson.reflect.TypeToken
import com.youzan.mobile.biz.MobileItemModule
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.retail.common.base.utils.GsonSingleton

fun toSkuDesc(list: List<OnlineGoodsDetailVO.OnlineGoodsSkuVO>): SpannableStringBuilder {
    return buildSkuDesc(list)
}

fun parseSkuList(json: String?): List<OnlineGoodsDetailVO.OnlineGoodsSkuVO> {
    return parseSkuJson(json)
}

private fun buildSkuDesc(list: List<OnlineGoodsDetailVO.OnlineGoodsSkuVO>): SpannableStringBuilder {
    val stringBuilder = SpannableStringBuilder()
    // An empty list yields an empty builder; otherwise a separator is added before every value
    // except the first.
    list.forEachIndexed { i, skuBean ->
        if (i != 0) {
            stringBuilder.append(" | ")
            val length = stringBuilder.length
            // The span covers only the last two characters, "| ", and leaves the leading space
            // uncolored, so values "Red" and "L" become "Red | L" with "| " in the light text
            // color.
            stringBuilder.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(MobileItemModule.applicationContext(), R.color.item_sdk_retail_text_light)),
                    length - 2, length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        stringBuilder.append(skuBean.value)
    }
    return stringBuilder
}

private fun parseSkuJson(json: String?): List<OnlineGoodsDetailVO.OnlineGoodsSkuVO> {
    // Null or empty input gives a new empty list, and a parse exception is logged and also gives
    // an empty list.
    if (null == json || json.isEmpty()) return ArrayList()

    val result = ArrayList<OnlineGoodsDetailVO.OnlineGoodsSkuVO>()
    try {
        // The anonymous TypeToken subclass preserves the generic element type so Gson builds SKU
        // objects instead of maps.
        val list: List<OnlineGoodsDetailVO.OnlineGoodsSkuVO> = GsonSingleton.getInstance().fromJson(json, object : TypeToken<List<OnlineGoodsDetailVO.OnlineGoodsSkuVO>>() {}.type)
        if (list.isNotEmpty()) result.addAll(list)
    } catch (e: Exception) {
        Log.e("toSKUList", "parse failed : e = ${e.message}")
    }
    return result
}
