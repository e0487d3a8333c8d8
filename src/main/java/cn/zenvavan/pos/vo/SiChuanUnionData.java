package cn.zenvavan.pos.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Sichuan UnionPay channel transaction, kept by {@code SDUtil} until the acquirer has
 * settled it: the terminal order number with the request and reply packets, so that it can be
 * completed or reversed later. Two records are the same transaction when their order numbers match.
 */
public class SiChuanUnionData implements Parcelable {
    private String orderNo;
    private byte[] up;
    private byte[] down;

    public SiChuanUnionData(String orderNo, byte[] up, byte[] down) {
        this.orderNo = orderNo;
        this.up = up;
        this.down = down;
    }

    protected SiChuanUnionData(Parcel in) {
        orderNo = in.readString();
        up = in.createByteArray();
        down = in.createByteArray();
    }

    public String getOrderNo() {
        return orderNo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SiChuanUnionData)) {
            return false;
        }
        SiChuanUnionData other = (SiChuanUnionData) o;
        return orderNo == null ? other.orderNo == null : orderNo.equals(other.orderNo);
    }

    @Override
    public int hashCode() {
        return orderNo == null ? 0 : orderNo.hashCode();
    }

    @Override
    public String toString() {
        return "SiChuanUnionData{orderNo=" + orderNo + ", up=" + (up == null ? 0 : up.length) + " bytes, down="
                + (down == null ? 0 : down.length) + " bytes}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderNo);
        dest.writeByteArray(up);
        dest.writeByteArray(down);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SiChuanUnionData> CREATOR = new Creator<SiChuanUnionData>() {
        @Override
        public SiChuanUnionData createFromParcel(Parcel in) {
            return new SiChuanUnionData(in);
        }

        @Override
        public SiChuanUnionData[] newArray(int size) {
            return new SiChuanUnionData[size];
        }
    };
}
