package com.youzan.mobile.zanim.model.notice

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A notice the IM server pushes inside a message of type "notice"; Gson picks the subtype from
 * notice_type (see FactoryImpl), an unknown type giving UnknownNotice.
 */
@Keep
abstract class Notice : Parcelable {

    @SerializedName("notice_type")
    var noticeType: String? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(noticeType)
    }

    override fun describeContents(): Int = 0
}
