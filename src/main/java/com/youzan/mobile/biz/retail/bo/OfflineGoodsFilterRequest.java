/*
 * Holds offline goods filter settings and passes them between Android components as a Parcelable.
 * writeToParcel and the private Parcel constructor must stay in step: first the display status,
 * then a flag byte and an optional long for the group id, then the keyword.
 */
package com.youzan.mobile.biz.retail.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class OfflineGoodsFilterRequest implements Parcelable {

    private int displayStatus = -1;
    private int saleStatus = -1;
    private Long groupId;
    private String keyword;

    public static class Builder {
        /**
         * Creates an empty request and exposes it only through this public field; Builder has no
         * setters.
         */
        public OfflineGoodsFilterRequest request;

        public Builder() {
            request = new OfflineGoodsFilterRequest();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.displayStatus);
        // A null group id is sent as flag 0 with no long after it, so the reader checks the flag
        // before reading a long.
        if (groupId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.groupId);
        }
        dest.writeString(this.keyword);
    }

    private OfflineGoodsFilterRequest(Parcel in) {
        this.displayStatus = in.readInt();
        byte gidFlag = in.readByte();
        if (gidFlag == 0) {
            this.groupId = null;
        } else {
            this.groupId = in.readLong();
        }
        this.keyword = in.readString();
    }

    public OfflineGoodsFilterRequest() {
    }

    public static final Creator<OfflineGoodsFilterRequest> CREATOR = new Creator<OfflineGoodsFilterRequest>() {
        @Override
        public OfflineGoodsFilterRequest createFromParcel(Parcel source) {
            return new OfflineGoodsFilterRequest(source);
        }

        @Override
        public OfflineGoodsFilterRequest[] newArray(int size) {
            return new OfflineGoodsFilterRequest[size];
        }
    };

    /**
     * Each constant carries the int that getValue returns.
     */
    public enum DisplayStatus {
        OFF_DISPLAY(0), ON_DISPLAY(1);

        private int value;

        private DisplayStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum SaleStatus implements Serializable{
        ON_SALE(0),OUT_SALE(5),IN_STORE(-1);

        private int value;

        private SaleStatus(int value) {
            this.value = value;
        }

        /**
         * Picks a label by the stored value: 0 and 5 each have their own label, and any other
         * value, such as IN_STORE's -1, falls to the default label.
         */
        public String getName() {
            switch (value) {
                case 0:
                    return "销售中";
                case 5:
                    return "已售罄";
                default:
                    return "仓库中";
            }
        }
    }
}
