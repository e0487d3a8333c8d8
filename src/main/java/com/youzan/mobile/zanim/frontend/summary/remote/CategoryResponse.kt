/*
 * Describes one summary category: Gson parses it from the reply, and it travels between Android
 * components as a Parcelable.
 */
package com.youzan.mobile.zanim.frontend.summary.remote

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CategoryResponse(
    @SerializedName("sequence")
    val sequence: Int, //0
    @SerializedName("name")
    val name: String, //S级客户问题
    @SerializedName("pid")
    val pid: Long, //16
    @SerializedName("id")
    val id: Long //17
) : Parcelable {

    /**
     * Reads in the order writeToParcel writes (Int, String, Long, Long); changing one order
     * without the other shifts every field after it.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readLong(),
        parcel.readLong()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(sequence)
        parcel.writeString(name)
        parcel.writeLong(pid)
        parcel.writeLong(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this object by the CREATOR name to rebuild instances; newArray gives a
     * null-filled array for the framework to fill.
     */
    companion object CREATOR : Parcelable.Creator<CategoryResponse> {
        override fun createFromParcel(parcel: Parcel): CategoryResponse {
            return CategoryResponse(parcel)
        }

        override fun newArray(size: Int): Array<CategoryResponse?> {
            return arrayOfNulls(size)
        }
    }
}
