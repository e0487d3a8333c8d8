/*
 * Parcelable property entry held in GoodsPubParams.public_pro_params. Gson and fastjson read and
 * write pro_id, pro_name and val_names under identical snake_case keys, while valueType has no
 * annotation, so each library keys it by its field name.
 */
package com.youzan.mobile.biz.wsc.api.entity

import android.os.Parcelable
import android.support.annotation.Keep

import com.alibaba.fastjson.annotation.JSONField
import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class PropertyParams(
        //属性ID
        @SerializedName("pro_id")
        @JSONField(name = "pro_id")
        var pro_id: Long = 0,

        //属性名
        @SerializedName("pro_name")
        @JSONField(name = "pro_name")
        var pro_name: String? = null,

        //属性值名
        @SerializedName("val_names")
        @JSONField(name = "val_names")
        var val_names: MutableList<String>? = null,

        //属性类型
        var valueType: Int = 0
): Parcelable
