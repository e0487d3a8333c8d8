/*
 * Goods price helpers, picture-string parsing and small collection helpers. Both price helpers
 * first check isTimeLimitedLegal: while the goods' relationship exists and is not flagged illegal,
 * the price comes from that relationship or from the SKUs; otherwise the goods' own price is used.
 */
package com.youzan.mobile.biz.retail.utils

import com.google.gson.reflect.TypeToken
import com.youzan.mobile.biz.retail.common.base.utils.GsonSingleton
import com.youzan.mobile.biz.retail.common.base.utils.StringUtil
import com.youzan.mobile.biz.retail.common.http.transformer.NetCarmenObjectTransformer
import com.youzan.mobile.biz.retail.http.dto.PictureDTO
import com.youzan.mobile.zannet.response.NetCarmenObjectResponse
import com.youzan.retail.goods.db.Goods
import com.youzan.router.Navigator

/**
 * A legal relationship with a null legalPrice gives 0, not the base price.
 */
val Goods.effectivePrice: Long
    get() = if (isTimeLimitedLegal) (this.relationship.legalPrice ?: 0) else price

fun Goods.getTimeLimitedPrice(): Long {
    // Walks the positive SKU prices from low to high and returns the first one that the
    // "check_time_limit_price_legal" route accepts, given the relationship's discountType and
    // discountValue. Falls back to price when no SKU passes, there are no SKUs, or the
    // relationship is not legal.
    return if (isTimeLimitedLegal && skUs != null && skUs!!.isNotEmpty()) {
        val allPrice = skUs!!.filter { it.price > 0 }.sortedBy {
            it.price
        }
        allPrice.find {
            Navigator.call("check_time_limit_price_legal", it.price, relationship?.discountType, relationship?.discountValue) as Boolean
        }?.price ?: this.price
    } else {
        this.price
    }
}

val Goods.isTimeLimitedLegal: Boolean
    get() = relationship != null && !relationship.isIllegal

/**
 * Null gives an empty list, a bare URL gives one picture, and anything else is read as a JSON
 * array of PictureDTO.
 */
fun parsePictures(pictures: String?) : List<PictureDTO> {
    return when {
        pictures == null -> emptyList()
        StringUtil.isUrl(pictures) -> listOf(PictureDTO().apply { url = pictures })
        else -> try {
            GsonSingleton.getInstance().fromJson<List<PictureDTO>>(pictures, object : TypeToken<List<PictureDTO>>() {}.type).onEach {
                it.apply {
                    val temp = url
                    if (!StringUtil.isUrl(url)) {
                        url = "https:$temp"
                    }
                }
            }
        } catch (e: Exception) {
            // Any parse failure turns the whole string into a single picture with "https:"
            // prepended.
            listOf(PictureDTO().apply {
                url = "https:${pictures}"
            })
        }
    }
}

fun <T> createNetCarmenObjectTransformer(isConvertInner: Boolean = false)
        = NetCarmenObjectTransformer<T>()

fun <T> Collection<T>.toArrayList(): ArrayList<T> {
    return ArrayList(this)
}

fun <T> List<T>?.isNullOrEmpty(): Boolean {
    return this == null || this.isEmpty()
}
