/*
 * A gift entry read by fastjson. Every field has a default, so a no-argument constructor exists
 * for deserialization.
 */
package com.youzan.mobile.scrm.entity

import android.support.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
data class GiftTemplate(var type: Int = 1,
                   var couponType: Int = 0,
                   var id: Long = 0,
                   var count: Int = 0,
                   var title: String = "",
                   @JSONField(name = "imageUrl")
                   var icon: String = "",
                   var stock: String = "",
                   var value: String = "",
                   var limit: String = "",
                   var useLimit: String = "",
                   var period: String = "",
                   var threshold: String = "")
