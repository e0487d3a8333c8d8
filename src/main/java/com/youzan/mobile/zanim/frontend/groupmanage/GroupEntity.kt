/*
 * Holds one quick-reply group in three forms: a Room table row, a Gson-mapped server object and a
 * Parcelable. Every constructor parameter has a default, so Room, Gson and Java callers using the
 * @JvmOverloads constructors can build one from any subset of values. Parceling carries kdtId,
 * name, adminId, weight and id.
 */
package com.youzan.mobile.zanim.frontend.groupmanage

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * The table key is id, not kdtId; rows differing only in kdtId still need distinct ids.
 */
@Entity
data class GroupEntity @JvmOverloads constructor(
        @SerializedName("kdtId")
        var kdtId: Long = 0,
        @SerializedName("name")
        var name: String = "",
        @SerializedName("adminId")
        var adminId: Long = 0,
        @SerializedName("weight")
        var weight: Int = 1,
        @PrimaryKey
        @SerializedName("id")
        var id: Long = 0,
        @SerializedName("text1")
        var text1: String = "",
        @SerializedName("int1")
        var int1: Int = 0,
        @SerializedName("text2")
        var text2: String = "",
        @SerializedName("int2")
        var int2: Int = 0,
        @SerializedName("text3")
        var text3: String = "",
        @SerializedName("int3")
        var int3: Int = 0,
        @SerializedName("text4")
        var text4: String = "",
        @SerializedName("int4")
        var int4: Int = 0
) : Parcelable {
    // Only the first five fields travel through a Parcel; the rest keep their defaults
    constructor(source: Parcel) : this(
            source.readLong(),
            source.readString(),
            source.readLong(),
            source.readInt(),
            source.readLong()
    )

    /**
     * The write order must match the read order in the Parcel constructor (long, string, long,
     * int, long); changing one side alone shifts every later value.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(kdtId)
        writeString(name)
        writeLong(adminId)
        writeInt(weight)
        writeLong(id)
    }

    /**
     * Zero because the parcel holds only plain values and no file descriptors.
     */
    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GroupEntity> = object : Parcelable.Creator<GroupEntity> {
            // Delegates to the secondary constructor, which reads the five fields back in write
            // order.
            override fun createFromParcel(source: Parcel): GroupEntity = GroupEntity(source)

            override fun newArray(size: Int): Array<GroupEntity?> = arrayOfNulls(size)
        }
    }
}
