/*
 * Holds a coupon's card display settings and its validity-period settings, and moves them between
 * Android components as a Parcelable. The copy constructor copies every field, but equals,
 * hashCode and toString look only at the sync flag and the five display strings. writeToParcel and
 * the Parcel constructor must handle the fields in the same order, because a Parcel is read back
 * strictly in sequence.
 */
package com.dornevik.kdt.business.marketing.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 微信卡券设置，实体
 */
class CouponWxSettingEntity : Parcelable{

    /** 颜色名称  */
    var colorName: String? = null
    /** 颜色　 */
    var colorValue: String? = null
    /** 客服电话　 */
    var servicePhone: String? = null
    /** 微信副标题　 */
    var wxSubTitle: String? = null
    /** 微信卡券标题　　 */
    var wxTitle: String? = null
    /** 是否同步微信卡券 */
    var isSyncWeixinCard:Boolean = false

    /** 领取后有效期类型：固定或相对　 */
    var validTimeType:Int = 0

    /** 固定的开始时间 */
    var absoluteStartTime:String? = null
    /** 固定的结束时间 */
    var absoluteEndTime:String? = null
    /** 相对领取的开始时间。领取后X天才能生效　 */
    var relativeStartDay:Int? = null
    /** 相对领取的开始时间，生效X天后失效，即用了开始时间加天数才是结束时间 */
    var relativeDayCount:Int? = null


    /**
     * Leaves every field at its default. The Parcel constructor calls it first and then overwrites
     * each field.
     */
    constructor()

    /**
     * Copies all eleven fields one by one. The Strings and boxed Ints are shared references, which
     * is harmless because they are immutable.
     */
    constructor(data: CouponWxSettingEntity) {
        this.colorName = data.colorName
        this.colorValue = data.colorValue
        this.servicePhone = data.servicePhone
        this.wxSubTitle = data.wxSubTitle
        this.wxTitle = data.wxTitle
        this.isSyncWeixinCard = data.isSyncWeixinCard
        this.validTimeType = data.validTimeType
        this.absoluteStartTime = data.absoluteStartTime
        this.absoluteEndTime = data.absoluteEndTime
        this.relativeStartDay = data.relativeStartDay
        this.relativeDayCount = data.relativeDayCount
    }

    /**
     * Ignores validTimeType and the four time fields. Two entities that differ only in their
     * validity period therefore compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass rejects null and also rejects subclasses, so equality stays
        // symmetric.
        if (javaClass != other?.javaClass) return false

        other as CouponWxSettingEntity

        if (isSyncWeixinCard != other.isSyncWeixinCard) return false
        if (colorName != other.colorName) return false
        if (colorValue != other.colorValue) return false
        if (servicePhone != other.servicePhone) return false
        if (wxSubTitle != other.wxSubTitle) return false
        if (wxTitle != other.wxTitle) return false

        return true
    }

    /**
     * Combines the same six fields that equals checks, so equal objects get equal hashes. A null
     * string contributes 0.
     */
    override fun hashCode(): Int {
        var result = isSyncWeixinCard.hashCode()
        result = 31 * result + (colorName?.hashCode() ?: 0)
        result = 31 * result + (colorValue?.hashCode() ?: 0)
        result = 31 * result + (servicePhone?.hashCode() ?: 0)
        result = 31 * result + (wxSubTitle?.hashCode() ?: 0)
        result = 31 * result + (wxTitle?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CouponWxSettingEntity(isSyncWeixinCard=$isSyncWeixinCard, colorName=$colorName, colorValue=$colorValue, servicePhone=$servicePhone, wxSubTitle=$wxSubTitle, wxTitle=$wxTitle)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes in this order: a flag byte, five strings, an Int, two strings, then two nullable
     * Ints. The Parcel constructor below must read in exactly this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (isSyncWeixinCard) 1.toByte() else 0.toByte())
        parcel.writeString(colorName)
        parcel.writeString(colorValue)
        parcel.writeString(servicePhone)
        parcel.writeString(wxSubTitle)
        parcel.writeString(wxTitle)
        parcel.writeInt(validTimeType)
        parcel.writeString(absoluteStartTime)
        parcel.writeString(absoluteEndTime)
        // writeValue stores a type tag before the value, so a null Int survives the round trip,
        // which writeInt could not do.
        parcel.writeValue(relativeStartDay)
        parcel.writeValue(relativeDayCount)
    }

    /**
     * Android finds the Parcelable factory through a static field named CREATOR, which is why the
     * companion object has that name.
     */
    companion object CREATOR : Parcelable.Creator<CouponWxSettingEntity> {
        override fun createFromParcel(parcel: Parcel): CouponWxSettingEntity {
            return CouponWxSettingEntity(parcel)
        }

        override fun newArray(size: Int): Array<CouponWxSettingEntity?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them. Moving one read shifts every
     * field after it.
     */
    constructor(parcel: Parcel) : this() {
        isSyncWeixinCard = parcel.readByte() != 0.toByte()
        colorName = parcel.readString()
        colorValue = parcel.readString()
        servicePhone = parcel.readString()
        wxSubTitle = parcel.readString()
        wxTitle = parcel.readString()
        validTimeType = parcel.readInt()
        absoluteStartTime = parcel.readString()
        absoluteEndTime = parcel.readString()
        // The safe cast turns a stored null into null instead of throwing.
        relativeStartDay = parcel.readValue(Int::class.java.classLoader) as? Int
        relativeDayCount = parcel.readValue(Int::class.java.classLoader) as? Int
    }


}
