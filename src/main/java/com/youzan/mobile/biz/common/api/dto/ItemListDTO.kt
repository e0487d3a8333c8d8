/*
 * Describes one row of a goods list as Gson decodes it from JSON. Most properties have private
 * setters, so callers only read them. createdType, groupIds, isVirtual, kuaishouShareUrl,
 * verifyStatus, sellType and isLock stay publicly writable, so code can change them on a decoded
 * row. The class has a no-argument constructor, so absent keys leave nullable properties null and
 * keep the initializer values of itemId, price, sellType and isLock.
 */
package com.youzan.mobile.biz.common.api.dto

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

@Keep
class ItemListDTO {

    @SerializedName("alias")
    var alias: String? = null
        private set

    @SerializedName("createdType")
    var createdType: Int?=null
    @SerializedName("detailUrl")
    var detailUrl: String? = null
        private set

    @SerializedName("groupIds")
    var groupIds: ArrayList<Long>?=null

    @SerializedName("isDisplay")
    var isDisplay: Int? = null
        private set

    @SerializedName("isSupplierItem")
    var isSupplierItem: Boolean? = null
        private set

    @SerializedName("isVirtual")
    var isVirtual: Int?= null

    /**
     * Non-null with a default of 0, so a row without itemId reads as 0 rather than null.
     */
    @SerializedName("itemId")
    var itemId: Long =0
        private set

    /**
     * 0普通商品，1分销RAC商品，5零售商品，6批发商品
     */
    @SerializedName("itemType")
    var itemType: Int? = null
        private set
    @SerializedName("kdtId")
    var kdtId: Long? = null
        private set
    @SerializedName("kuaishouShareUrl")
    var kuaishouShareUrl: String? = null
    @SerializedName("markCode")
    var markCode: String? = null
        private set

    /**
     * markCode	全部业务模块(0)	零售(1) 	医美(2) 	连锁(3)
     */

    @SerializedName("picThumbUrl")
    var picThumbUrl: String? = null
        private set
    @SerializedName("picUrl")
    var picUrl: String? = null
        private set

    @SerializedName("price")
    var price: Long = 0
        private set
    @SerializedName("shareUrl")
    var shareUrl: String? = null
        private set


    @SerializedName("title")
    var title: String? = null
        private set

    @SerializedName("totalSoldNum")
    var totalSoldNum: Long? = null
        private set

    @SerializedName("totalStock")
    var totalStock: Long? = null
        private set
    @SerializedName("verifyStatus")
    var verifyStatus: Int?=null

    @SerializedName("sellType")
    var sellType:Int =1
    /**
     * The Kotlin name differs from the JSON key "lock"; SerializedName keeps them linked, and a
     * missing key leaves it false.
     */
    @SerializedName("lock")
    var isLock: Boolean = false
}
