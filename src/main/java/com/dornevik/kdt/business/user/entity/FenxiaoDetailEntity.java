/*
 * Holds a distributor's details as parsed by Gson, and can be passed between components as a
 * Parcelable. writeToParcel and the Parcel constructor must read and write the same fields in the
 * same order, or values land in the wrong fields. The two purchase times are kept as raw strings
 * of seconds and only turned into year-month-day text by their getters.
 */
package com.dornevik.kdt.business.user.entity;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;

@Keep
public class FenxiaoDetailEntity implements Parcelable {
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    @SerializedName("logo")
    public String logo;
    @SerializedName("team_name")
    public String teamName;
    @SerializedName("remark")
    public String remark;
    @SerializedName("first_buy_time")
    private String firstBuyTime;
    @SerializedName("address")
    public String address;
    @SerializedName("level")
    public String level;
    @SerializedName("last_buy_time")
    private String lastBuyTime;
    @SerializedName("buy_cnt")
    public int buyCnt;
    @SerializedName("average_pay")
    public int averagePay;

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them.
     */
    protected FenxiaoDetailEntity(Parcel in) {
        logo = in.readString();
        teamName = in.readString();
        remark = in.readString();
        firstBuyTime = in.readString();
        address = in.readString();
        level = in.readString();
        lastBuyTime = in.readString();
        buyCnt = in.readInt();
        averagePay = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(logo);
        dest.writeString(teamName);
        dest.writeString(remark);
        dest.writeString(firstBuyTime);
        dest.writeString(address);
        dest.writeString(level);
        dest.writeString(lastBuyTime);
        dest.writeInt(buyCnt);
        dest.writeInt(averagePay);
    }

    public static final Creator<FenxiaoDetailEntity> CREATOR = new Creator<FenxiaoDetailEntity>() {
        @Override
        public FenxiaoDetailEntity createFromParcel(Parcel in) {
            return new FenxiaoDetailEntity(in);
        }

        @Override
        public FenxiaoDetailEntity[] newArray(int size) {
            return new FenxiaoDetailEntity[size];
        }
    };

    /**
     * 初次购买时间
     *
     * @return 初次购买时间
     */
    @SuppressLint("SimpleDateFormat")
    public String getFirstBuyTime() {
        // Returns null when the time is missing or "0", so callers must handle a null result.
        if (firstBuyTime == null || "0".equals(firstBuyTime)) {
            return null;
        }
        // A new formatter is made per call because SimpleDateFormat is not thread-safe; it formats
        // in the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
        // The stored value counts seconds, so it is multiplied by 1000 to get milliseconds; "1500"
        // becomes 1,500,000 ms, and a value that is not a number throws NumberFormatException.
        return format.format(new Date(Long.parseLong(firstBuyTime) * 1000));
    }

    /**
     * 最后购买时间
     *
     * @return 最后购买时间
     */
    @SuppressLint("SimpleDateFormat")
    public String getLastBuyTime() {
        // Same rule as getFirstBuyTime: null or "0" gives null.
        if (lastBuyTime == null || "0".equals(lastBuyTime)) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
        // Converts seconds to milliseconds as in getFirstBuyTime, so non-numeric input also
        // throws.
        return format.format(new Date(Long.parseLong(lastBuyTime) * 1000));
    }
}
