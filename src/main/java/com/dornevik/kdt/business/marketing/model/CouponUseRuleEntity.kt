/*
 * Usage rules for a coupon, mapped from JSON by Gson and passed between components as a
 * Parcelable. equals and hashCode both cover the same six fields, so two rules match when their
 * contents match. The two id lists are written through the Parcel extensions writeLongList and
 * createLongList, which store a size followed by each long.
 */
package com.dornevik.kdt.business.marketing.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class CouponUseRuleEntity() : Parcelable {

    /** 商品限制类型 1 全部 2 部分指定 3 部分排除 */
    var productLimitType = 1
    /** 商品 id 列表 */
    @SerializedName("productIds")
    var productList: MutableList<Long>? = null
    /** 是否不适用于营销活动 */
    var isOnlyOriginPrice = false
    /** 使用说明 */
    var usageTips: String? = null
        get() = field.orEmpty()

    /** 使用到期前天数通知 */
    var expireNoticeDays: Int = 0

    var categoryIds: MutableList<Long>? = null

    /**
     * An empty productList or categoryIds is written as size 0 and comes back as null, so a
     * parcelled copy of a rule with an empty list does not equal the original.
     */
    constructor(parcel: Parcel) : this() {
        productLimitType = parcel.readInt()
        productList = parcel.createLongList()
        isOnlyOriginPrice = parcel.readByte() != 0.toByte()
        usageTips = parcel.readString()
        expireNoticeDays = parcel.readInt()
        categoryIds = parcel.createLongList()
    }

    /**
     * This is a shallow copy: productList and categoryIds refer to the same list objects as in
     * data, so changing a list's contents shows in both rules.
     */
    constructor(data: CouponUseRuleEntity) : this() {
        productLimitType = data.productLimitType
        productList = data.productList
        isOnlyOriginPrice = data.isOnlyOriginPrice
        usageTips = data.usageTips
        expireNoticeDays = data.expireNoticeDays
        categoryIds = data.categoryIds
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CouponUseRuleEntity

        if (productLimitType != other.productLimitType) return false
        if (productList != other.productList) return false
        if (isOnlyOriginPrice != other.isOnlyOriginPrice) return false
        // usageTips is read through its getter, so a null value and an empty string count as
        // equal.
        if (usageTips != other.usageTips) return false
        if (expireNoticeDays != other.expireNoticeDays) return false
        if (categoryIds != other.categoryIds) return false

        return true
    }

    /**
     * Joins the product ids with commas. For example, [12, 34] gives "12,34", and a null or empty
     * list gives an empty string.
     */
    val productListJoinComma:String
        get() {
            return if (productList.isNullOrEmpty()){
                ""
            }else{
                productList!!.joinToString(",")
            }
        }

    override fun hashCode(): Int {
        var result = productLimitType
        result = 31 * result + (productList?.hashCode() ?: 0)
        result = 31 * result + isOnlyOriginPrice.hashCode()
        result = 31 * result + (usageTips?.hashCode() ?: 0)
        result = 31 * result + expireNoticeDays
        result = 31 * result + (categoryIds?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CouponUseRuleEntity(productLimitType=$productLimitType, productList=$productList, isOnlyOriginPrice=$isOnlyOriginPrice, usageTips=$usageTips, expireNoticeDays=$expireNoticeDays)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(productLimitType)
        parcel.writeLongList(productList)
        parcel.writeByte(if (isOnlyOriginPrice) 1 else 0)
        // Writes the getter's value, so a null usageTips is stored as an empty string.
        parcel.writeString(usageTips)
        parcel.writeInt(expireNoticeDays)
        parcel.writeLongList(categoryIds)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CouponUseRuleEntity> {
        override fun createFromParcel(parcel: Parcel): CouponUseRuleEntity {
            return CouponUseRuleEntity(parcel)
        }

        override fun newArray(size: Int): Array<CouponUseRuleEntity?> {
            return arrayOfNulls(size)
        }
    }
}
