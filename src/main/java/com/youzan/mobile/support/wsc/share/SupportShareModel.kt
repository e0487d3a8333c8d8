/*
 * Holds share content as a data class that travels between Android components through Parcelable.
 * Instances come either from a Parcel, read field by field in the order writeToParcel writes them,
 * or from a Builder whose read-only getters feed the secondary constructor. The CREATOR companion
 * gives Android its factory and delegates to the Parcel constructor.
 */
package com.youzan.mobile.support.wsc.share

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

/**
 * Model of the content to share.
 */
@Keep
data class SupportShareModel(
    val shareType: String?,
    val shareTitle: String?,
    val shareContent: String?,
    val shareLink: String?,
    val thumbnailUrl: String?,
    val imageUrls: MutableList<String>,
    val miniProgramAlias: String?,
    val miniProgramType: Int,
    val smsText: String?,
    val shareName: String?,
    val supportExtra: SupportShareExtras?,
) :
    Parcelable {

    /**
     * Reads fields in the same order writeToParcel writes them. If either side is reordered or
     * extended on its own, values shift into the wrong properties. The extras class loader lets
     * readParcelable load whatever concrete class was written.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createStringArrayList(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable<SupportShareExtras>(SupportShareExtras::class.java.classLoader)
    )

    /**
     * Passes the Builder's own imageUrls list instance rather than a copy. Later changes to that
     * list also show up in the model.
     */
    constructor(builder: Builder) : this(
        builder.shareType2,
        builder.shareTitle2,
        builder.shareContent2,
        builder.shareLink2,
        builder.thumbnailUrl2,
        builder.imageUrls2,
        builder.miniProgramAlias2,
        builder.miniProgramType2,
        builder.smsText2,
        builder.shareName2,
        builder.supportExtra2
    )

    /**
     * Every write here must mirror the read order in the Parcel constructor. writeParcelable
     * writes a null marker when supportExtra is null, and readParcelable then returns null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(shareType)
        parcel.writeString(shareTitle)
        parcel.writeString(shareContent)
        parcel.writeString(shareLink)
        parcel.writeString(thumbnailUrl)
        parcel.writeStringList(imageUrls)
        parcel.writeString(miniProgramAlias)
        parcel.writeInt(miniProgramType)
        parcel.writeString(smsText)
        parcel.writeString(shareName)
        parcel.writeParcelable(supportExtra, flags)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Starts with every string and the extras as null, imageUrls as an empty list, and
     * miniProgramType as -1. A model built from a fresh Builder carries exactly these values.
     */
    class Builder {

        private var shareType: String? = null
        private var shareTitle: String? = null
        private var shareContent: String? = null
        private var shareLink: String? = null
        private var thumbnailUrl: String? = null
        private var imageUrls: MutableList<String> = mutableListOf()
        private var miniProgramAlias: String? = null
        private var miniProgramType: Int = -1
        private var smsText: String? = null
        private var shareName: String? = null

        private var supportExtra: SupportShareExtras? = null

        /**
         * These getters give read-only access to the private fields for the secondary constructor.
         */
        val shareType2: String?
            get() {
                return shareType
            }

        val shareTitle2: String?
            get() {
                return shareTitle
            }

        val shareContent2: String?
            get() {
                return shareContent
            }

        val shareLink2: String?
            get() {
                return shareLink
            }

        val thumbnailUrl2: String?
            get() {
                return thumbnailUrl
            }

        /**
         * Returns the live mutable list, not a copy.
         */
        val imageUrls2: MutableList<String>
            get() {
                return imageUrls
            }

        val miniProgramAlias2: String?
            get() {
                return miniProgramAlias
            }

        val miniProgramType2: Int
            get() {
                return miniProgramType
            }

        val smsText2: String?
            get() {
                return smsText
            }

        val shareName2: String?
            get() {
                return shareName
            }

        val supportExtra2: SupportShareExtras?
            get() {
                return supportExtra
            }
    }

    /**
     * Parcelable requires a static CREATOR. newArray returns an array of nulls of the requested
     * size.
     */
    companion object CREATOR : Parcelable.Creator<SupportShareModel> {
        override fun createFromParcel(parcel: Parcel): SupportShareModel {
            return SupportShareModel(parcel)
        }

        override fun newArray(size: Int): Array<SupportShareModel?> {
            return arrayOfNulls(size)
        }
    }

}
