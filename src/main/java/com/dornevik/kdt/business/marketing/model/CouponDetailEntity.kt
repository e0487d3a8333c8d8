/*
 * A coupon detail model that can be passed between Android components as a Parcelable. The Parcel
 * constructor and writeToParcel handle the same fields in the same order, and CREATOR rebuilds
 * instances from a Parcel. The nested wxCardSettings, sendRule and useRule objects are Parcelable
 * themselves and are written into the same parcel, so the whole detail travels as one tree.
 */
package com.dornevik.kdt.business.marketing.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 优惠券详情
 */
class CouponDetailEntity() : Parcelable {

    var title: String? = null
    var value: String? = null
    //0 折扣 1 满减
    var type = 0
    /** 优惠券状态 2 进行中，4 未开始，5 已结束 */
    var status = 0

    var isSyncWeixinCard = false//是否同步微信卡券
    var isThresholdAmount = false //是否限制使用金额
    var thresholdAmount: String? = null //限制使用金额数字

    var sendStockQty = 0//库存

    var validTimeType = 0 //有效期类型 1 绝对 2 相对

    /**绝对时间**/
    var absoluteStartTime: String? = null
    var absoluteEndTime: String? = null
    /**相对时间**/
    var relativeStartDay = 0
    var relativeDayCount = 0

    var wxCardSettings: CouponWxSettingEntity? = null
    var sendRule: CouponObtainEntity? = null
    var useRule: CouponUseRuleEntity? = null

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field in only one of the two places shifts every later read.
     */
    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        value = parcel.readString()
        type = parcel.readInt()
        status = parcel.readInt()
        // Booleans travel as single bytes, and any non-zero byte reads back as true.
        isSyncWeixinCard = parcel.readByte() != 0.toByte()
        isThresholdAmount = parcel.readByte() != 0.toByte()
        thresholdAmount = parcel.readString()
        sendStockQty = parcel.readInt()
        validTimeType = parcel.readInt()
        absoluteStartTime = parcel.readString()
        absoluteEndTime = parcel.readString()
        relativeStartDay = parcel.readInt()
        relativeDayCount = parcel.readInt()
        // Each nested object is read with its own class's loader, and a null written by
        // writeParcelable reads back as null.
        wxCardSettings = parcel.readParcelable(CouponWxSettingEntity::class.java.classLoader)
        sendRule = parcel.readParcelable(CouponObtainEntity::class.java.classLoader)
        useRule = parcel.readParcelable(CouponUseRuleEntity::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(value)
        parcel.writeInt(type)
        parcel.writeInt(status)
        parcel.writeByte(if (isSyncWeixinCard) 1 else 0)
        parcel.writeByte(if (isThresholdAmount) 1 else 0)
        parcel.writeString(thresholdAmount)
        parcel.writeInt(sendStockQty)
        parcel.writeInt(validTimeType)
        parcel.writeString(absoluteStartTime)
        parcel.writeString(absoluteEndTime)
        parcel.writeInt(relativeStartDay)
        parcel.writeInt(relativeDayCount)
        parcel.writeParcelable(wxCardSettings, flags)
        parcel.writeParcelable(sendRule, flags)
        parcel.writeParcelable(useRule, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up the static CREATOR field to rebuild instances, so this companion must keep
     * that name.
     */
    companion object CREATOR : Parcelable.Creator<CouponDetailEntity> {
        override fun createFromParcel(parcel: Parcel): CouponDetailEntity {
            return CouponDetailEntity(parcel)
        }

        override fun newArray(size: Int): Array<CouponDetailEntity?> {
            return arrayOfNulls(size)
        }
    }
}
