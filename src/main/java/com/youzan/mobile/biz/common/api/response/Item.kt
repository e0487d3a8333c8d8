/*
 * Gson-mapped wrapper holding one goods entity read from the JSON key "item"; it stays null when
 * that key is absent.
 */
package com.youzan.mobile.biz.common.api.response

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.biz.wsc.api.entity.GoodsListEntity

@Keep
class Item {
    @SerializedName("item")
    var item: GoodsListEntity? = null

}
