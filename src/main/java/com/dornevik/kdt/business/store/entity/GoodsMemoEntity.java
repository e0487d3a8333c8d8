/*
 * Describes one buyer-message field attached to goods, with a name, an input type, and multiple
 * and required as integers. It is filled from JSON and can be passed through a Parcel.
 */
package com.dornevik.kdt.business.store.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GoodsMemoEntity implements Parcelable {
    /**
     * The constants are the string values compared against the type field.
     */
    public static final String TEXT = "text";
    public static final String TIME = "time";
    public static final String DATE = "date";
    public static final String TEL = "tel";
    public static final String EMAIL = "email";
    public static final String ID_NO = "id_no";
    public static final String IMAGE = "image";

    @SerializedName("name")
    public String name;
    @SerializedName("type")
    public String type;
    @SerializedName("multiple")
    public int multiple;
    @SerializedName("required")
    public int required;

    /**
     * Used by Gson and by code that builds an entry field by field.
     */
    public GoodsMemoEntity() {
    }

    /**
     * Writes name, type, multiple and then required. The Parcel constructor reads in that same
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.type);
        dest.writeInt(this.multiple);
        dest.writeInt(this.required);
    }

    /**
     * A change to this order must be matched in writeToParcel, or the ints and strings read back
     * into the wrong fields.
     */
    protected GoodsMemoEntity(Parcel in) {
        this.name = in.readString();
        this.type = in.readString();
        this.multiple = in.readInt();
        this.required = in.readInt();
    }

    /**
     * Rebuilds entries for createTypedArrayList in GoodsListEntity when its messages list is read.
     */
    public static final Creator<GoodsMemoEntity> CREATOR = new Creator<GoodsMemoEntity>() {
        @Override
        public GoodsMemoEntity createFromParcel(Parcel source) {
            return new GoodsMemoEntity(source);
        }

        @Override
        public GoodsMemoEntity[] newArray(int size) {
            return new GoodsMemoEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
