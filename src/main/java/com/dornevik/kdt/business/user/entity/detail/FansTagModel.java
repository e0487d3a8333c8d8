/*
 * Holds one fan tag, a long id and a name that Gson reads from tag_id and tag_name. It can be
 * parceled to pass between Android components, with writing and reading kept in the same order.
 */
package com.dornevik.kdt.business.user.entity.detail;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class FansTagModel implements Parcelable {
    /**
     * tag id
     */
    @SerializedName(value = "tag_id")
    public long tagId;

    /**
     * 标签名称
     */
    @SerializedName(value = "tag_name")
    public String tagName;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id is written as a long, so the Parcel constructor must read it with readLong before
        // readString, in this same order.
        dest.writeLong(this.tagId);
        dest.writeString(this.tagName);
    }

    protected FansTagModel(Parcel in) {
        this.tagId = in.readLong();
        this.tagName = in.readString();
    }

    public static final Parcelable.Creator<FansTagModel> CREATOR = new Parcelable.Creator<FansTagModel>() {
        @Override
        public FansTagModel createFromParcel(Parcel source) {
            return new FansTagModel(source);
        }

        @Override
        public FansTagModel[] newArray(int size) {
            return new FansTagModel[size];
        }
    };
}
