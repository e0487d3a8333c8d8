/*
 * A fan's membership level: a numeric id and a display name. Gson parses it, and it is Parcelable
 * so FansDetailModel can nest it through writeParcelable and readParcelable.
 */
package com.dornevik.kdt.business.user.model.detail;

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
     * The int levelId is read before the string levelName, matching writeToParcel. Reversing
     * either side would misalign the two values.
     */
    protected FansLevelModel(Parcel in) {
        levelId = in.readInt();
        levelName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt( levelId );
        dest.writeString( levelName );
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable. FansDetailModel reaches this through readParcelable with this
     * class's loader.
     */
    public static final Creator<FansLevelModel> CREATOR = new Creator<FansLevelModel>() {
        @Override
        public FansLevelModel createFromParcel(Parcel in) {
            return new FansLevelModel( in );
        }

        @Override
        public FansLevelModel[] newArray(int size) {
            return new FansLevelModel[size];
        }
    };
}
