/*
 * Holds one fan level entry, an integer id and a display name that Gson reads from level_id and
 * level_name. It can be parceled to pass between Android components, with writing and reading kept
 * in the same field order.
 */
package com.dornevik.kdt.business.user.entity.detail;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class FansLevelModel implements Parcelable {
    /**
     * 分层ID
     */
    @SerializedName(value = "level_id")
    public int levelId;

    /**
     * 层级名称
     */
    @SerializedName(value = "level_name")
    public String levelName;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.levelId);
        dest.writeString(this.levelName);
    }

    /**
     * Reads levelId as an int and then levelName as a string, matching writeToParcel; the two
     * methods must change together.
     */
    protected FansLevelModel(Parcel in) {
        this.levelId = in.readInt();
        this.levelName = in.readString();
    }

    public static final Parcelable.Creator<FansLevelModel> CREATOR = new Parcelable.Creator<FansLevelModel>() {
        @Override
        public FansLevelModel createFromParcel(Parcel source) {
            return new FansLevelModel(source);
        }

        @Override
        public FansLevelModel[] newArray(int size) {
            return new FansLevelModel[size];
        }
    };
}
