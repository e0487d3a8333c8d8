/*
 * Wraps one share entry: a type string that selects the share channel, the common data and,
 * optionally, product or coupon-gift data. ShareActivity receives a JSON list of these and turns
 * each recognised type into a grid item.
 */
package com.dornevik.kdt.business.share.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

/**
 * 分享的model,抽象了不同类型的分享
 *
 */
@Keep
public class ZanShareModel implements Parcelable {

    public String shareType;

    public ShareCommonModel common;//必要参数

    public ShareGoodModel good;//非必要参数

    public ShareFansModel fans;//送卡券

    /**
     * Each constructor fills at most one of good and fans; the other stays null.
     */
    public ZanShareModel(ShareCommonModel common, String shareType) {
        this.common = common;
        this.shareType = shareType;
    }

    public ZanShareModel(ShareCommonModel common, ShareGoodModel good, String shareType) {
        this.common = common;
        this.good = good;
        this.shareType = shareType;
    }

    public ZanShareModel(ShareCommonModel common, ShareFansModel fans, String shareType) {
        this.common = common;
        this.fans = fans;
        this.shareType = shareType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.shareType);
        // writeParcelable stores the class name before the data and writes a null field as a null
        // marker, so good and fans may be absent.
        dest.writeParcelable(this.common, flags);
        dest.writeParcelable(this.good, flags);
        dest.writeParcelable(this.fans, flags);

    }

    protected ZanShareModel(Parcel in) {
        this.shareType = in.readString();
        // Each nested read passes its class's loader so the named class can be found; the reads
        // follow the write order exactly.
        this.common = in.readParcelable(ShareCommonModel.class.getClassLoader());
        this.good = in.readParcelable(ShareGoodModel.class.getClassLoader());
        this.fans = in.readParcelable(ShareFansModel.class.getClassLoader());
    }

    public static final Creator<ZanShareModel> CREATOR = new Creator<ZanShareModel>() {
        @Override
        public ZanShareModel createFromParcel(Parcel source) {
            return new ZanShareModel(source);
        }

        @Override
        public ZanShareModel[] newArray(int size) {
            return new ZanShareModel[size];
        }
    };
}
