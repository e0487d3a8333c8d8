/*
 * Describes one file attachment and makes it Parcelable so it can travel as an Intent extra to the
 * preview activity. Its four fields are written and read as strings.
 */
package com.youzan.mobile.zanim.frontend.filepreview

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

@Keep
data class FileInfo(
    var fileSize: String? = "",
    var fileName: String? = "",
    var localPath: String? = "",
    var remotePath: String = ""
) : Parcelable {
    /**
     * Reads the fields in the same order that writeToParcel writes them, so reordering either side
     * would move values between fields. remotePath throws if the parcel holds null in its slot.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fileSize)
        parcel.writeString(fileName)
        parcel.writeString(localPath)
        parcel.writeString(remotePath)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FileInfo> {
        override fun createFromParcel(parcel: Parcel): FileInfo {
            return FileInfo(parcel)
        }

        override fun newArray(size: Int): Array<FileInfo?> {
            return arrayOfNulls(size)
        }
    }
}
