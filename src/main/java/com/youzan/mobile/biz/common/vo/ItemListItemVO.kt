/*
 * Holds one item's listing fields and carries them between Android components as a Parcelable. It
 * also turns price, stock, sales count and review status into display strings taken from app
 * resources. The parcel constructor and writeToParcel must walk the fields in the same order,
 * because the parcel stores values without names. The CREATOR companion calls that constructor to
 * rebuild an instance. The display methods read MobileItemModule's application and mode checks, so
 * that module must be set up first.
 */
package com.youzan.mobile.biz.common.vo

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.youzan.mobile.biz.MobileItemModule
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.retail.common.base.utils.AmountUtil
import com.youzan.mobile.biz.retail.utils.StoreUtil

/**
 * Every field is mutable and has a default, so an instance can be built empty and filled in later;
 * isLock starts true and sellType starts at 1.
 */
@Keep
class ItemListItemVO(
        var kdtId: Long? = null,
        var itemId: Long = 0,
        var title: String? = null,
        var alias: String? = null,
        var price: Long = 0,
        var detailUrl: String? = null,
        var shareUrl: String? = null,
        var picUrl: String? = null,
        var picThumbUrl: String? = null,
        var totalStock: Long? = null,
        var totalSoldNum: Long? = null,
        var markCode: String? = null,
        var itemType: Int? = null,
        var isSupplierItem: Boolean = false,
        var isVirtual: Int? = null,
        var isDisplay: Boolean = false,
        var isLock: Boolean = true,
        var groupIds: ArrayList<Long>? = null,
        var isHqShop: Boolean = false,
        var sellType: Int = 1,
        var kuaishouShareUrl: String? = null,
        var createdType: Int? = null,
        var verifyStatus: Int? = null
) : Parcelable {

    /**
     * Each field is read once, in exactly the order writeToParcel writes it; changing the order on
     * one side only shifts every later value into the wrong slot. Nullable fields use as? so that
     * a written null comes back as null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readValue(Long::class.java.classLoader) as Long,
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Long::class.java.classLoader) as Long,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Boolean::class.java.classLoader) as Boolean,
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Boolean::class.java.classLoader) as Boolean,
            parcel.readValue(Boolean::class.java.classLoader) as Boolean,
            parcel.readArrayList(ArrayList::class.java.classLoader) as ArrayList<Long>?,
            parcel.readValue(Boolean::class.java.classLoader) as Boolean,
            parcel.readValue(Int::class.java.classLoader) as Int,
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Int::class.java.classLoader) as? Int) {
    }

    fun priceDesc() : String {
        // Formats price as cents through AmountUtil.formatCents and fills it into a string
        // resource template.
        return MobileItemModule.application.getString(R.string.item_sdk_retail_goods_retail_price, AmountUtil.formatCents(this.price))
    }

    fun salePriceDesc() : String {
        // Builds the text directly, with a hard-coded currency sign and a space rather than a
        // resource.
        return "¥ ".plus(AmountUtil.formatCents(this.price))
    }

    fun wscStockDesc(): String {
        // Uses the all-stock template only when the module is in mode one or two, the user has the
        // admin role and the user lacks the online mini permission; every other case uses the
        // plain stock template.
        return if(MobileItemModule.isModeOneOrTwo() && StoreUtil.isAdminRole && !StoreUtil.hasOnlineMiniPermission) MobileItemModule.application.getString(R.string.item_sdk_retail_goods_all_stock, this.totalStock.toString())
               else MobileItemModule.application.getString(R.string.item_sdk_retail_goods_stock, this.totalStock.toString())
    }

    fun soldNumDesc(): String {
        // itemType 10, the same value isDistributionGoods tests, shows a fixed label with no
        // count; any other type, including null, shows totalSoldNum.
        return if (itemType != null && itemType == 10) {
            MobileItemModule.application.getString(R.string.item_sdk_goods_fenxiao)
        } else {
            MobileItemModule.application.getString(R.string.item_sdk_wsc_goods_sale_num, this.totalSoldNum.toString())
        }
    }

    /**
     * Formats price, not totalStock, through AmountUtil.formatThousandths.
     */
    fun stockDesc(): String {
        return AmountUtil.formatThousandths(price)
    }

    fun isWscApp() = MobileItemModule.isModeZero()

    /**
     * Returns an empty string unless isShowVerify passes, so the inner else is reached only for
     * status 3: 1 gives the wait-check text, 3 gives the wait-check-pass text and 2 gives empty.
     */
    fun verifyStatusDesc() = if (!isShowVerify()) "" else {
        if (verifyStatus != null && verifyStatus == 1) {
            MobileItemModule.application.getString(R.string.item_sdk_item_wait_check)
        } else {
            MobileItemModule.application.getString(R.string.item_sdk_item_wait_check_pass)
        }
    }

    fun isShowVerify() = (verifyStatus == 1 || verifyStatus == 3)

    fun isDistributionGoods() = itemType == 10

    fun isMemberCard() = itemType == 20

    fun isChainBranchAndSelfCreated() = createdType == 1

    /**
     * This order is the format the parcel constructor reads; writeValue tags each boxed value with
     * its type, so nulls survive the round trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(kdtId)
        parcel.writeValue(itemId)
        parcel.writeString(title)
        parcel.writeString(alias)
        parcel.writeValue(price)
        parcel.writeString(detailUrl)
        parcel.writeString(shareUrl)
        parcel.writeString(picUrl)
        parcel.writeString(picThumbUrl)
        parcel.writeValue(totalStock)
        parcel.writeValue(totalSoldNum)
        parcel.writeString(markCode)
        parcel.writeValue(itemType)
        parcel.writeValue(isSupplierItem)
        parcel.writeValue(isVirtual)
        parcel.writeValue(isDisplay)
        parcel.writeValue(isLock)
        parcel.writeList(groupIds as List<Any?>?)
        parcel.writeValue(isHqShop)
        parcel.writeValue(sellType)
        parcel.writeString(kuaishouShareUrl)
        parcel.writeValue(createdType)
        parcel.writeValue(verifyStatus)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives Android the static field it looks up to unparcel this
     * class.
     */
    companion object CREATOR : Parcelable.Creator<ItemListItemVO> {
        override fun createFromParcel(parcel: Parcel): ItemListItemVO {
            return ItemListItemVO(parcel)
        }

        override fun newArray(size: Int): Array<ItemListItemVO?> {
            return arrayOfNulls(size)
        }
    }


}
