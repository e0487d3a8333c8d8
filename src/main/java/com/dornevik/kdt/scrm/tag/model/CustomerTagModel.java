/*
 * Customer tag record that Gson fills from server JSON and that moves between Android components
 * as a Parcelable. Besides the id, name and member count, it holds three limit values and a
 * selected flag that the tag list adapter reads to check its rows. The Parcel constructor and
 * writeToParcel must list the fields in the same order with the same types, or every field after a
 * mismatch is misread.
 */
package com.dornevik.kdt.scrm.tag.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class CustomerTagModel implements Parcelable {

    public long teamId;
    /**
     * The JSON key "id" lands in userTagId, while teamId keeps its own field name as its key.
     */
    @SerializedName("id")
    public long userTagId;
    public String name;
    public long user_count;
    public double amount_limit;
    public long trade_limit;
    public long points_limit;
    public boolean selected;

    protected CustomerTagModel(Parcel in) {
        teamId = in.readLong();
        userTagId = in.readLong();
        name = in.readString();
        user_count = in.readLong();
        amount_limit = in.readDouble();
        trade_limit = in.readLong();
        points_limit = in.readLong();
        // The boolean travels as a byte, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        selected = in.readByte() != 0;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(teamId);
        dest.writeLong(userTagId);
        dest.writeString(name);
        dest.writeLong(user_count);
        dest.writeDouble(amount_limit);
        dest.writeLong(trade_limit);
        dest.writeLong(points_limit);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    public static final Creator<CustomerTagModel> CREATOR = new Creator<CustomerTagModel>() {
        @Override
        public CustomerTagModel createFromParcel(Parcel in) {
            return new CustomerTagModel(in);
        }

        @Override
        public CustomerTagModel[] newArray(int size) {
            return new CustomerTagModel[size];
        }
    };
}
