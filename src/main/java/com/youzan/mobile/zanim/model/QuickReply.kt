/*
 * Describes one quick reply in three forms at once: a Room entity, a Gson-mapped JSON object whose
 * keys equal the property names, and a Parcelable, so one instance can go from the endpoint into
 * the table and between Android components. With @JvmOverloads, Java callers and Room get
 * constructors that fill trailing properties from their defaults, down to a no-argument one. An id
 * of 0 lets Room assign the key on insert. isDeleted gets the JVM accessors
 * getIsDeleted/setIsDeleted instead of Kotlin's default isDeleted/setDeleted.
 */
package com.youzan.mobile.zanim.model

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One quick reply of the merchant (team replies have adminId "0" or empty, personal ones the
 * staff's id); a Room row of table `QuickReply` (see QuickReplyDAO_Impl) and the Gson model of the
 * quick-reply endpoints. groupId ties it to a GroupEntity; count is how often it was used.
 */
@Entity
data class QuickReply @JvmOverloads constructor(
        @PrimaryKey(autoGenerate = true)
        @SerializedName("id")
        var id: Long = 0,
        @SerializedName("adminId")
        var adminId: String? = "",
        @SerializedName("kdtId")
        var kdtId: String? = "",
        @SerializedName("message")
        var message: String? = "",
        @SerializedName("keyword")
        var keyword: String? = "",
        @SerializedName("updatedAt")
        var updatedAt: Long = 0,
        @SerializedName("groupId")
        var groupId: Long = 0,
        @SerializedName("weight")
        var weight: Int = 0,
        @SerializedName("count")
        var count: Int = 0,
        @SerializedName("index")
        var index: Int = 0,
        @SerializedName("groupName")
        var groupName: String? = "",
        @SerializedName("isDeleted")
        @get:JvmName("getIsDeleted") @set:JvmName("setIsDeleted")
        var isDeleted: Int = 0,
        @SerializedName("version")
        var version: Long = 0,
        @SerializedName("text1")
        var text1: String? = "",
        @SerializedName("int1")
        var int1: Int = 0,
        @SerializedName("text2")
        var text2: String? = "",
        @SerializedName("int2")
        var int2: Int = 0,
        @SerializedName("text3")
        var text3: String? = "",
        @SerializedName("int3")
        var int3: Int = 0,
        @SerializedName("text4")
        var text4: String? = "",
        @SerializedName("int4")
        var int4: Int = 0
) : Parcelable {

    // Rebuilds a reply by reading its 21 values in exactly the order writeToParcel writes them: a
    // long, four strings, two longs, three ints, and so on. Adding, removing or reordering a
    // property on one side only shifts every later read, so both sides must change together.
    constructor(source: Parcel) : this(
            source.readLong(), source.readString(), source.readString(), source.readString(),
            source.readString(), source.readLong(), source.readLong(), source.readInt(),
            source.readInt(), source.readInt(), source.readString(), source.readInt(),
            source.readLong(), source.readString(), source.readInt(), source.readString(),
            source.readInt(), source.readString(), source.readInt(), source.readString(),
            source.readInt())

    /** Field for field in the order of the Parcel constructor. */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // writeString accepts null and readString gives null back, so nullable strings such as
        // adminId come back as null after the round trip.
        writeLong(id); writeString(adminId); writeString(kdtId); writeString(message)
        writeString(keyword); writeLong(updatedAt); writeLong(groupId); writeInt(weight)
        writeInt(count); writeInt(index); writeString(groupName); writeInt(isDeleted)
        writeLong(version); writeString(text1); writeInt(int1); writeString(text2)
        writeInt(int2); writeString(text3); writeInt(int3); writeString(text4)
        writeInt(int4)
    }

    // 0 because none of the values written is a file descriptor.
    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<QuickReply> = object : Parcelable.Creator<QuickReply> {
            override fun createFromParcel(source: Parcel): QuickReply = QuickReply(source)

            override fun newArray(size: Int): Array<QuickReply?> = arrayOfNulls(size)
        }
    }
}
