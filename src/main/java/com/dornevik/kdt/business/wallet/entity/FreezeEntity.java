/*
 * Carries one frozen-funds record that Gson fills from snake_case JSON keys and that can be passed
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor move the 19
 * fields in the same fixed order, and the CREATOR rebuilds instances from that stream. getFreeze
 * turns the stored amount from cents into a yuan string for display.
 */
package com.dornevik.kdt.business.wallet.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class FreezeEntity implements Parcelable {

    /**
     * Android uses CREATOR to rebuild instances and arrays when reading a Parcel; it must stay
     * public static and be named CREATOR.
     */
    public static final Creator<FreezeEntity> CREATOR = new Creator<FreezeEntity>() {
        @Override
        public FreezeEntity createFromParcel(Parcel source) {
            return new FreezeEntity(source);
        }

        @Override
        public FreezeEntity[] newArray(int size) {
            return new FreezeEntity[size];
        }
    };

    public long id;
    public long balance;
    /**
     * The amount in cents (分), per getFreeze; it is a double, unlike balance, which is a long.
     */
    public double freeze;
    public int channel;
    @SerializedName(value = "water_no")
    public long waterNo;
    @SerializedName(value = "acct_no")
    public long acctNo;
    @SerializedName(value = "kdt_id")
    public long kdtId;
    @SerializedName(value = "admin_id")
    public long adminId;
    @SerializedName(value = "admin_name")
    public String adminName;
    @SerializedName(value = "admin_mobile")
    public String adminMobile;
    @SerializedName(value = "freeze_type")
    public int freezeType;
    @SerializedName(value = "target_id")
    public String targetId;
    @SerializedName(value = "freeze_state")
    public int freezeState;
    @SerializedName(value = "create_time")
    public long createTime;
    @SerializedName(value = "unfreeze_time")
    public long unfreezeTime;
    @SerializedName(value = "freeze_type_name")
    public String freezeTypeName;
    @SerializedName(value = "freeze_state_name")
    public String freezeStateName;
    public String desc;
    @SerializedName(value = "detail_url")
    public String detailUrl;

    /**
     * Reads must follow exactly the order and types of writeToParcel; adding, removing or
     * reordering a field on one side only shifts every later value.
     */
    protected FreezeEntity(Parcel in) {
        this.id = in.readLong();
        this.balance = in.readLong();
        this.freeze = in.readDouble();
        this.channel = in.readInt();
        this.waterNo = in.readLong();
        this.acctNo = in.readLong();
        this.kdtId = in.readLong();
        this.adminId = in.readLong();
        this.adminName = in.readString();
        this.adminMobile = in.readString();
        this.freezeType = in.readInt();
        this.targetId = in.readString();
        this.freezeState = in.readInt();
        this.createTime = in.readLong();
        this.unfreezeTime = in.readLong();
        this.freezeTypeName = in.readString();
        this.freezeStateName = in.readString();
        this.desc = in.readString();
        this.detailUrl = in.readString();
    }

    //格式化冻结金额，除以100分=元
    public String getFreeze() {
        // Divides by 100.0 and relies on Double.toString, so 12345 gives "123.45" but 100 gives
        // "1.0"; the number of decimals is not fixed.
        return "" + freeze / 100.0;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order: id, balance, freeze, channel, the four ids, the admin strings, type and
        // state codes, the two timestamps and then the text fields; it must match the constructor.
        dest.writeLong(this.id);
        dest.writeLong(this.balance);
        dest.writeDouble(this.freeze);
        dest.writeInt(this.channel);
        dest.writeLong(this.waterNo);
        dest.writeLong(this.acctNo);
        dest.writeLong(this.kdtId);
        dest.writeLong(this.adminId);
        dest.writeString(this.adminName);
        dest.writeString(this.adminMobile);
        dest.writeInt(this.freezeType);
        dest.writeString(this.targetId);
        dest.writeInt(this.freezeState);
        dest.writeLong(this.createTime);
        dest.writeLong(this.unfreezeTime);
        dest.writeString(this.freezeTypeName);
        dest.writeString(this.freezeStateName);
        dest.writeString(this.desc);
        dest.writeString(this.detailUrl);
    }
}
