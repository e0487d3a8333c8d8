/*
 * Carries a goods ID, a price and a QR code type through an Android Parcel as two strings followed
 * by an int. writeToParcel writes them, and the Parcel constructor reads them back in the same
 * order via CREATOR.
 */
package com.youzan.mobile.support.wsc.share.bo

import android.os.Parcel
import android.os.Parcelable

import com.youzan.mobile.support.wsc.share.SupportShareExtras

data class DefaultShareGoods(
        /**
         * 商品ID
         */
        val goodId: String,
        /**
         * 商品价格
         */
        val price: String,
        val qrcodeType: Int
) : SupportShareExtras {

    /**
     * The read order of string, string, int mirrors writeToParcel; changing one side alone would
     * shift every later field.
     */
    constructor(source: Parcel) : this(source.readString(), source.readString(), source.readInt())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(goodId)
        parcel.writeString(price)
        parcel.writeInt(qrcodeType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DefaultShareGoods> {
        override fun createFromParcel(parcel: Parcel): DefaultShareGoods {
            return DefaultShareGoods(parcel)
        }

        override fun newArray(size: Int): Array<DefaultShareGoods?> {
            return arrayOfNulls(size)
        }
    }
}
