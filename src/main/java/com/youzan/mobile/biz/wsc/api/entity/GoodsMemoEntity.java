/*
 * Describes one memo field that a goods item asks the buyer to fill in. Gson fills name, type,
 * multiple and required from JSON. The Parcelable methods copy all five fields, including the
 * unannotated datetime, so the object can move between Android components. The string constants
 * are the values code can compare against type.
 */
package com.youzan.mobile.biz.wsc.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GoodsMemoEntity implements Parcelable {

    /**
     * Candidate values for type: PHONE is the string "mobile" while TEL is "tel", so compare
     * against the constants and not the constant names.
     */
    public static final String TEXT = "text";
    public static final String IMAGE = "image";
    public static final String DATE = "date";
    public static final String TIME = "time";
    public static final String ID_NO = "id_no";
    public static final String PHONE = "mobile";
    public static final String TEL = "tel";
    public static final String EMAIL = "email";

    public static final Parcelable.Creator<GoodsMemoEntity> CREATOR = new Parcelable.Creator<GoodsMemoEntity>() {
        public GoodsMemoEntity createFromParcel(Parcel source) {
            return new GoodsMemoEntity(source);
        }

        public GoodsMemoEntity[] newArray(int size) {
            return new GoodsMemoEntity[size];
        }
    };
    @SerializedName("name")
    public String name;
    @SerializedName("type")     // text image date
    public String type;
    @SerializedName("multiple")
    public int multiple;
    @SerializedName("required")
    public int required;
    /**
     * Has no annotation, so Gson reads and writes it under the key "datetime"; it is parceled
     * last.
     */
    public long datetime;

    public GoodsMemoEntity() {

    }

    /**
     * Parcel data is read back by position, so this field order must match the Parcel constructor
     * exactly.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.type);
        dest.writeInt(this.multiple);
        dest.writeInt(this.required);
        dest.writeLong(datetime);
    }

    protected GoodsMemoEntity(Parcel in) {
        this.name = in.readString();
        this.type = in.readString();
        this.multiple = in.readInt();
        this.required = in.readInt();
        this.datetime = in.readLong();
    }

    public int describeContents() {
        return 0;
    }
}
