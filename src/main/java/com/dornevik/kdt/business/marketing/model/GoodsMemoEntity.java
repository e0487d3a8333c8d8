/*
 * Describes one entry of a listing's messages list, decoded by Gson and parcelled as name, type,
 * multiple and required, in that order.
 */
package com.dornevik.kdt.business.marketing.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class GoodsMemoEntity implements Parcelable {
    @SerializedName("name")
    public String name;
    /**
     * Stored as a free string. The constants below name values for it, but nothing here rejects
     * other values.
     */
    @SerializedName("type")
    public String type;
    /**
     * multiple and required are ints copied from JSON as they are; this class gives them no
     * meaning beyond the number.
     */
    @SerializedName("multiple")
    public int multiple;
    @SerializedName("required")
    public int required;

    public static final String IMAGE = "image";
    public static final String TEXT = "text";
    public static final String EMAIL = "email";
    public static final String TEL = "tel";
    public static final String DATE = "date";
    public static final String TIME = "time";
    public static final String ID_NO = "id_no";

    public GoodsMemoEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.type);
        dest.writeInt(this.multiple);
        dest.writeInt(this.required);
    }

    /**
     * Reads the two strings and then the two ints, mirroring writeToParcel.
     */
    protected GoodsMemoEntity(Parcel in) {
        this.name = in.readString();
        this.type = in.readString();
        this.multiple = in.readInt();
        this.required = in.readInt();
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
