package com.youzan.mobile.wsc_live.remote.response

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

/**
 * One live-room setting shown as a video page: its config key and value, title, group ("0" for an
 * on/off setting, else a marketing entry whose extra JSON holds its link), the picture and the
 * video that demonstrate it.
 */
@Keep
class VideoItem() : Parcelable {
    var key: String? = null
    /** "0" = open, anything else = closed. */
    var value: String? = null
    var title: String? = null
    var group: String? = null
    var extra: String? = null
    var imgUrl: String? = null
    var previewUrl: String? = null
    var video: String? = null

    constructor(parcel: Parcel) : this() {
        key = parcel.readString()
        value = parcel.readString()
        title = parcel.readString()
        group = parcel.readString()
        extra = parcel.readString()
        imgUrl = parcel.readString()
        previewUrl = parcel.readString()
        video = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(value)
        parcel.writeString(title)
        parcel.writeString(group)
        parcel.writeString(extra)
        parcel.writeString(imgUrl)
        parcel.writeString(previewUrl)
        parcel.writeString(video)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<VideoItem> {
        override fun createFromParcel(parcel: Parcel): VideoItem = VideoItem(parcel)

        override fun newArray(size: Int): Array<VideoItem?> = arrayOfNulls(size)
    }
}
