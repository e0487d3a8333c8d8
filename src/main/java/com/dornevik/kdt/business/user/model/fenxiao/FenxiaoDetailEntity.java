/*
 * Holds one detail record that Gson fills from the JSON keys named in @SerializedName, and carries
 * it between Android components as a Parcelable. The two buy times stay as raw strings of epoch
 * seconds. They become yyyy-MM-dd dates only when read through their getters.
 */
package com.dornevik.kdt.business.user.model.fenxiao;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 分销粉丝详情
 */
@Keep
public class FenxiaoDetailEntity implements Parcelable {

    private static final String DATE_FORMAT = "yyyy-MM-dd";

    // 用户头像
    @SerializedName("logo")
    public String logo;

    // 用户昵称
    @SerializedName("team_name")
    public String teamName;

    // 备注
    @SerializedName("remark")
    public String remark;

    // 首次下单时间
    @SerializedName("first_buy_time")
    private String firstBuyTime;

    // 地址
    @SerializedName("address")
    public String address;

    // 当前等级
    @SerializedName("level")
    public String level;

    // 最近一次下单时间
    @SerializedName("last_buy_time")
    private String lastBuyTime;

    // 下单次数
    @SerializedName("buy_cnt")
    public int buyCnt;

    // 有效订单平均付款价格
    @SerializedName("average_pay")
    public long averagePay;

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel has no field names, so
     * reordering one side alone garbles every later field.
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
        averagePay = in.readLong();
    }

    @SuppressLint("SimpleDateFormat")
    public String getFirstBuyTime() {
        // Null or "0" means no time and returns null. Any other non-numeric text, such as "",
        // makes Long.parseLong throw NumberFormatException.
        if (firstBuyTime == null || "0".equals(firstBuyTime)) return null;
        // Seconds are multiplied into milliseconds for Date: "86400" gives 86400000 ms, shown as
        // 1970-01-02 in a UTC default zone. A new formatter on each call means no instance is
        // shared between threads.
        return new SimpleDateFormat(DATE_FORMAT).format(new Date(Long.parseLong(firstBuyTime) * 1000));
    }

    @SuppressLint("SimpleDateFormat")
    public String getLastBuyTime() {
        if (lastBuyTime == null || "0".equals(lastBuyTime)) return null;
        // Same conversion and same null result as getFirstBuyTime.
        return new SimpleDateFormat(DATE_FORMAT).format(new Date(Long.parseLong(lastBuyTime) * 1000));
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

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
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
        dest.writeLong(averagePay);
    }
}
