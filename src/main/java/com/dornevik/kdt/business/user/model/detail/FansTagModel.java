/*
 * One fan tag: a long id and a name. Gson parses it, and it is Parcelable so FansDetailModel can
 * store a list of tags with writeTypedList.
 */
package com.dornevik.kdt.business.user.model.detail;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class FansTagModel implements Parcelable {
    @SerializedName("tag_id")
    public long tagId;
    @SerializedName("tag_name")
    public String tagName;

    /**
     * Reads tagId as a long and then tagName, matching the order used in writeToParcel.
     */
    protected FansTagModel(Parcel in) {
        tagId = in.readLong();
        tagName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong( tagId );
        dest.writeString( tagName );
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * FansDetailModel passes this creator to createTypedArrayList to rebuild its tag list.
     */
    public static final Creator<FansTagModel> CREATOR = new Creator<FansTagModel>() {
        @Override
        public FansTagModel createFromParcel(Parcel in) {
            return new FansTagModel( in );
        }

        @Override
        public FansTagModel[] newArray(int size) {
            return new FansTagModel[size];
        }
    };
}
