/*
 * Stores the configuration of one leave-words field. The three Int flags count as true only when
 * they equal 1, and each config setter writes 1 or 0, so a null flag reads as false until it is
 * set. The Parcel round trip uses writeValue and readValue, so a null flag stays null instead of
 * becoming 0.
 */
package com.youzan.mobile.biz.retail.vo

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

/**
 * 留言项配置 Vo
 * @property name [String]? 名称
 * @property type [String]? 类型
 * @property required [Int]? 是否必填 1: 是 0: 否
 * @property multiple [Int]? 是否允许多行留言
 * @property datetime [Int]? 是否需要选择日期
 */
@Keep
data class LeaveWordsVo(var name: String? = null,
                        var type: String? = null,
                        var required: Int? = null,
                        var multiple: Int? = null,
                        var datetime: Int? = null) : Parcelable {


    /**
     * A null flag, or any value other than 1 such as 2, counts as not required.
     */
    fun checkRequired(): Boolean = required == 1

    fun configRequired(checked: Boolean) {
        required = if (checked) 1 else 0
    }

    fun checkMultiple(): Boolean = multiple == 1

    fun configMultiple(checked: Boolean) {
        multiple = if (checked) 1 else 0
    }

    fun checkDateTime(): Boolean = datetime == 1

    fun configDateTime(checked: Boolean) {
        datetime = if (checked) 1 else 0
    }

    /**
     * Each readValue followed by as? Int gives null where null was written, and the reads must
     * follow writeToParcel's order.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Int::class.java.classLoader) as? Int) {
    }

    /**
     * Field order here must match the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(type)
        parcel.writeValue(required)
        parcel.writeValue(multiple)
        parcel.writeValue(datetime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LeaveWordsVo> {
        override fun createFromParcel(parcel: Parcel): LeaveWordsVo {
            return LeaveWordsVo(parcel)
        }

        override fun newArray(size: Int): Array<LeaveWordsVo?> {
            return arrayOfNulls(size)
        }
    }
}
