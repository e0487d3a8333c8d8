/*
 * Holds one entry of a goods item's messages list: a name, a type string, and two int settings.
 * The string constants name the type values. Gson fills the fields from JSON, and the entry
 * travels inside GoodsListEntity's parcel through this class's CREATOR.
 */
package com.dornevik.kdt.business.marketing.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GoodsMemoEntity implements Parcelable {

    public static final String TEXT = "text";
    public static final String DATE = "date";
    public static final String TIME = "time";
    public static final String TEL = "tel";
    public static final String EMAIL = "email";
    public static final String IMAGE = "image";
    public static final String ID_NO = "id_no";

    @SerializedName("name")
    public String name;
    @SerializedName("type")
    public String type;
    @SerializedName("multiple")
    public int multiple;

    @SerializedName("required")
    public int required;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(type);
        dest.writeInt(multiple);
        dest.writeInt(required);
    }

    /**
     * Lets code build an entry by hand. Both strings start as null and both ints start as 0.
     */
    public GoodsMemoEntity() {
    }

    protected GoodsMemoEntity(Parcel in) {
        name = in.readString();
        type = in.readString();
        multiple = in.readInt();
        required = in.readInt();
    }

    public static final Parcelable.Creator<GoodsMemoEntity> CREATOR = new Parcelable.Creator<GoodsMemoEntity>() {
        @Override
        public GoodsMemoEntity createFromParcel(Parcel source) {
            return new GoodsMemoEntity(source);
        }

        @Override
        public GoodsMemoEntity[] newArray(int size) {
            return new GoodsMemoEntity[size];
        }
    };
}
