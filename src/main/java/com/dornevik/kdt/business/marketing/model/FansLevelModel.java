/*
 * Carries a level id and name, decoded by Gson from level_id and level_name, and parcels them as
 * an int followed by a string.
 */
package com.dornevik.kdt.business.marketing.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class FansLevelModel implements Parcelable {

    @SerializedName("level_id")
    public int levelId;
    @SerializedName("level_name")
    public String levelName;

    /**
     * Only a Parcel can build this type here. Reading must follow writeToParcel's order, int then
     * string, or the values shift.
     */
    protected FansLevelModel(Parcel in) {
        levelId = in.readInt();
        levelName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.levelId);
        dest.writeString(this.levelName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FansLevelModel> CREATOR = new Creator<FansLevelModel>() {
        @Override
        public FansLevelModel createFromParcel(Parcel in) {
            return new FansLevelModel(in);
        }

        @Override
        public FansLevelModel[] newArray(int size) {
            return new FansLevelModel[size];
        }
    };
}
