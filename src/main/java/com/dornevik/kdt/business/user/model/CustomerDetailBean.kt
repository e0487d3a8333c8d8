/*
 * Holds one customer's detail record as Gson reads it from JSON, and carries part of it between
 * Android components as a Parcelable. The parcel constructor must read fields in exactly the order
 * writeToParcel writes them, so any added or moved field has to change on both sides together.
 * Booleans travel as one byte each. assetsData, tradeData and cardList are not written, so a
 * customer rebuilt from a parcel has them null.
 */
package com.dornevik.kdt.business.user.model

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class CustomerDetailBean() : Parcelable {

    var name: String? = null
    var phone: String? = null
    var avatar: String? = null
    var gender: Int = 0
    var yzUid: Long = 0L
    var showMobile: String? = null
    var isHasOrder: Boolean = false
    @SerializedName("inBlackList")
    var isInBlackList: Boolean = false
    @SerializedName("vIP")
    var isVIP: Boolean = false
    var vipLevel: Int = 0
    @SerializedName("wechatFans")
    var isWechatFans: Boolean = false
    var tagList: List<TagListBean>? = null
    var assetsData: AssetsDataBean? = null
    var tradeData: TradeDataBean? = null
    var cardList: List<CardListBean>? = null
    var tips: List<Tip>? = null
    var remark: String? = null

    /**
     * Reading fields in any other order than writeToParcel writes them would hand each value to
     * the wrong property.
     */
    constructor(parcel: Parcel) : this() {
        avatar = parcel.readString()
        gender = parcel.readInt()
        isHasOrder = parcel.readByte() != 0.toByte()
        isInBlackList = parcel.readByte() != 0.toByte()
        name = parcel.readString()
        phone = parcel.readString()
        showMobile = parcel.readString()
        isVIP = parcel.readByte() != 0.toByte()
        vipLevel = parcel.readInt()
        isWechatFans = parcel.readByte() != 0.toByte()
        // createTypedArrayList returns null when the writer stored a null list, so a missing
        // tagList stays null rather than becoming empty.
        tagList = parcel.createTypedArrayList(TagListBean.CREATOR)
        yzUid = parcel.readLong()
        tips = parcel.createTypedArrayList(Tip.CREATOR)
        remark = parcel.readString()
    }

    @Keep
    class Tip() : Parcelable {
        /**
         * Reads the four raw backing fields, so a null written by writeToParcel comes back as
         * null, not as an empty string.
         */
        constructor(parcel: Parcel) : this() {
            typeValue = parcel.readString()
            statusValue = parcel.readString()
            titleValue = parcel.readString()
            subtitleValue = parcel.readString()
        }

        // Backing fields stay nullable so the getters can fall back to an empty string
        @SerializedName("type")
        private var typeValue: String? = null
        @SerializedName("status")
        private var statusValue: String? = null
        @SerializedName("title")
        private var titleValue: String? = null
        @SerializedName("subtitle")
        private var subtitleValue: String? = null

        /**
         * For example, JSON with no type key leaves typeValue null, and this getter then returns
         * an empty string; the setter writes straight to the field Gson fills.
         */
        var type: String
            get() = typeValue ?: ""
            set(value) {
                typeValue = value
            }
        var status: String
            get() = statusValue ?: ""
            set(value) {
                statusValue = value
            }
        var title: String
            get() = titleValue ?: ""
            set(value) {
                titleValue = value
            }
        var subtitle: String
            get() = subtitleValue ?: ""
            set(value) {
                subtitleValue = value
            }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(typeValue)
            parcel.writeString(statusValue)
            parcel.writeString(titleValue)
            parcel.writeString(subtitleValue)
        }

        /**
         * CustomerDetailBean's parcel constructor rebuilds its tips list through this object,
         * passed as Tip.CREATOR.
         */
        companion object CREATOR : Parcelable.Creator<Tip> {
            override fun createFromParcel(parcel: Parcel): Tip {
                return Tip(parcel)
            }

            override fun newArray(size: Int): Array<Tip?> {
                return arrayOfNulls(size)
            }
        }
    }

    @Keep
    class AssetsDataBean {
        /**
         * couponCount and currentPoints are nullable, so a value missing from the JSON stays null,
         * while cardCount falls back to 0.
         */
        var couponCount: Long? = null
        var cardCount: Int = 0
        var currentPoints: Long? = null
        var cardUrl: String? = null
        var prePaidBalance: String? = null
    }

    @Keep
    class CardListBean {
        var icon: String? = null
        var name: String? = null
    }

    /**
     * Like AssetsDataBean and CardListBean, this class is not Parcelable and is never written to
     * the parcel.
     */
    @Keep
    class TradeDataBean {
        var averageAmount: String? = null
        var lastTradeAt: Long? = null
        var refundCount: Int = 0
        var totalAmount: String? = null
        var tradeCount: Int = 0
    }

    @Keep
    class TagListBean() : Parcelable {
        constructor(parcel: Parcel) : this() {
            name = parcel.readString()
            tagId = parcel.readLong()
        }

        var name: String? = null
        var tagId: Long = 0L

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(name)
            parcel.writeLong(tagId)
        }

        companion object CREATOR : Parcelable.Creator<TagListBean> {
            override fun createFromParcel(parcel: Parcel): TagListBean {
                return TagListBean(parcel)
            }

            override fun newArray(size: Int): Array<TagListBean?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * Each boolean becomes one byte: isVIP true writes 1, and the constructor reads any nonzero
     * byte back as true.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(avatar)
        parcel.writeInt(gender)
        parcel.writeByte(if (isHasOrder) 1 else 0)
        parcel.writeByte(if (isInBlackList) 1 else 0)
        parcel.writeString(name)
        parcel.writeString(phone)
        parcel.writeString(showMobile)
        parcel.writeByte(if (isVIP) 1 else 0)
        parcel.writeInt(vipLevel)
        parcel.writeByte(if (isWechatFans) 1 else 0)
        // writeTypedList records a null list differently from an empty one, which lets the
        // constructor restore null for tagList and tips.
        parcel.writeTypedList(tagList)
        parcel.writeLong(yzUid)
        parcel.writeTypedList(tips)
        parcel.writeString(remark)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CustomerDetailBean> {
        override fun createFromParcel(parcel: Parcel): CustomerDetailBean {
            return CustomerDetailBean(parcel)
        }

        override fun newArray(size: Int): Array<CustomerDetailBean?> {
            return arrayOfNulls(size)
        }
    }

}
