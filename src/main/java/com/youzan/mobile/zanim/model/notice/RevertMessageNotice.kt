/*
 * Models a notice whose JSON "content" field is read into message, and makes it Parcelable through
 * a CREATOR companion.
 */
package com.youzan.mobile.zanim.model.notice

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * Keeps the class from being removed or renamed by code shrinking, so Gson can still reach it by
 * reflection.
 */
@Keep
class RevertMessageNotice() : Notice() {

    @SerializedName("content")
    var message: String? = null

    constructor(parcel: Parcel) : this() {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * createFromParcel builds each instance through the Parcel constructor, and newArray returns
     * an array of nulls of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<RevertMessageNotice> {
        override fun createFromParcel(parcel: Parcel): RevertMessageNotice {
            return RevertMessageNotice(parcel)
        }

        override fun newArray(size: Int): Array<RevertMessageNotice?> {
            return arrayOfNulls(size)
        }
    }
}
