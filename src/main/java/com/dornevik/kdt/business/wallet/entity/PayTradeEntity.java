/*
 * One payment trade as parsed by Gson from snake_case keys, made Parcelable so it can be passed to
 * a detail screen. RevenueDetailLayout reads it to fill its card: an inOut of 1 turns the money
 * green, and createTime and updateTime are parsed as millisecond strings. The 14 fields cross a
 * Parcel in one fixed order, shared by writeToParcel and the Parcel constructor.
 */
package com.dornevik.kdt.business.wallet.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class PayTradeEntity implements Parcelable {

    /**
     * Required Parcelable factory; the constructor it calls is protected, so outside code obtains
     * instances through Gson or this CREATOR.
     */
    public static final Creator<PayTradeEntity> CREATOR = new Creator<PayTradeEntity>() {
        @Override
        public PayTradeEntity createFromParcel(Parcel source) {
            return new PayTradeEntity(source);
        }

        @Override
        public PayTradeEntity[] newArray(int size) {
            return new PayTradeEntity[size];
        }
    };

    public String tid;
    @SerializedName("trade_no")
    public String tradeNo;
    /**
     * Money stays text and RevenueDetailLayout displays it unchanged.
     */
    public String money;
    public String name;
    @SerializedName("item_name")
    public String itemName;
    /**
     * Only 1 has a meaning in the shown code (income, coloured green by RevenueDetailLayout).
     */
    @SerializedName(value = "in_out")
    public int inOut;
    public int type;
    @SerializedName("type_name")
    public String typeName;
    @SerializedName("order_name")
    public String orderName;
    /**
     * Expected to be a millisecond timestamp in text form, because RevenueDetailLayout passes it
     * to Long.parseLong; the same holds for updateTime.
     */
    @SerializedName("create_time")
    public String createTime;
    @SerializedName("update_time")
    public String updateTime;
    @SerializedName(value = "from_to")
    public String fromTo;
    @SerializedName(value = "state_name")
    public String stateName;
    @SerializedName(value = "trade_channel")
    public String tradeChannel;

    /**
     * Read order must mirror writeToParcel field for field: both handle the strings tid to
     * itemName, then the ints inOut and type, then the remaining strings.
     */
    protected PayTradeEntity(Parcel in) {
        this.tid = in.readString();
        this.tradeNo = in.readString();
        this.money = in.readString();
        this.name = in.readString();
        this.itemName = in.readString();
        this.inOut = in.readInt();
        this.type = in.readInt();
        this.typeName = in.readString();
        this.orderName = in.readString();
        this.createTime = in.readString();
        this.updateTime = in.readString();
        this.fromTo = in.readString();
        this.stateName = in.readString();
        this.tradeChannel = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any new field must be added here and in the Parcel constructor at the same position, or
        // later fields will be read into the wrong slots.
        dest.writeString(this.tid);
        dest.writeString(this.tradeNo);
        dest.writeString(this.money);
        dest.writeString(this.name);
        dest.writeString(this.itemName);
        dest.writeInt(this.inOut);
        dest.writeInt(this.type);
        dest.writeString(this.typeName);
        dest.writeString(this.orderName);
        dest.writeString(this.createTime);
        dest.writeString(this.updateTime);
        dest.writeString(this.fromTo);
        dest.writeString(this.stateName);
        dest.writeString(this.tradeChannel);
    }
}
