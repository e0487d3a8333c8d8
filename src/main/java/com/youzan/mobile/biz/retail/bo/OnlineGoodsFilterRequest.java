/*
 * Carries filters for an online goods list and derives filter strings from the numeric saleStatus
 * and sellerId. Maker edits one request through chained setters, and build returns that same
 * object. Only saleStatus and sellerId travel through a Parcel, written and read in that order.
 */
package com.youzan.mobile.biz.retail.bo;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

public class OnlineGoodsFilterRequest implements Parcelable {
    public Long pageNo = -1L;
    private String keyword;
    public Long sellerId;

    public interface Type {
    }

    public static class Maker {
        public OnlineGoodsFilterRequest request = new OnlineGoodsFilterRequest();

        /**
         * Adopts the caller's object rather than copying it, so later setters change that object;
         * a null argument falls back to a new empty request.
         */
        public Maker setRequest(OnlineGoodsFilterRequest request) {
            this.request = request;
            if (this.request == null) {
                this.request = new OnlineGoodsFilterRequest();
            }
            return this;
        }

        public Maker setPageNo(Long pageNo) {
            this.request.pageNo = pageNo;
            return this;
        }

        public OnlineGoodsFilterRequest build() {
            return request;
        }

        public Maker setSaleStatus(int saleStatus) {
            this.request.saleStatus = saleStatus;
            return this;
        }

        public Maker setSellerId(Long sellerId){
            this.request.sellerId = sellerId;
            return this;
        }

        public Maker setKeyword(String keyword) {
            this.request.keyword = keyword;
            return this;
        }

    }


    public int saleStatus;

    @Nullable
    public String getStatusFilter() {
        // A saleStatus of 1 or 2 gives "[1]", 3 gives "[0]", 0 gives "[0,1]", and any other value
        // gives null.
        switch (saleStatus) {
            case 1:
            case 2:
                return String.format("[%d]", 1);
            case 3:
                return String.format("[%d]", 0);
            case 0:
                return String.format("[%d,%d]", 0, 1);

        }
        return null;
    }

    public String getShelfFilter() {
        // Only 2 and 3 add a shelf filter, sold_out and for_shelved; 0, 1 and any other value give
        // null.
        switch (saleStatus) {
            case 0:
            case 1:
                return null;
            case 2:
                return "sold_out";
            case 3:
                return "for_shelved";
        }
        return null;
    }

    @Nullable
    public String getKeyword() {
        return keyword;
    }

    @Nullable
    public String getStatusValue() {
        // A saleStatus of 1 maps to "0" and 2 maps to "5", the same numbers as SaleStatus ON_SALE
        // and OUT_SALE; other values give null.
        switch (saleStatus) {
            case 1:
                return String.valueOf(0);
            case 2:
                return String.valueOf(5);
        }
        return null;
    }

    @Nullable
    public String getSellerIdFilter() {
        if (sellerId == null) {
            return null;
        }
        // For example, a seller id of 42 becomes "[42]".
        return String.format("[%d]", sellerId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.saleStatus);
        // writeValue tags the value's type, so a null sellerId survives the round trip and
        // readValue below restores it as null.
        dest.writeValue(this.sellerId);
    }

    protected OnlineGoodsFilterRequest(Parcel in) {
        this.saleStatus = in.readInt();
        this.sellerId = (Long) in.readValue(Long.class.getClassLoader());
    }

    public OnlineGoodsFilterRequest() {
    }

    public static final Parcelable.Creator<OnlineGoodsFilterRequest> CREATOR = new Parcelable.Creator<OnlineGoodsFilterRequest>() {
        @Override
        public OnlineGoodsFilterRequest createFromParcel(Parcel source) {
            return new OnlineGoodsFilterRequest(source);
        }

        @Override
        public OnlineGoodsFilterRequest[] newArray(int size) {
            return new OnlineGoodsFilterRequest[size];
        }
    };
}
