/*
 * Records one SKU entry with a preparation time, five slot values s1 to s5 and a SKU id, all
 * stored as longs. setS fills a slot by its position. writeToParcel and the Parcel constructor
 * share one fixed order for the seven values.
 */
package com.youzan.mobile.biz.wsc.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TeaBakeMultiSkuEntity implements Parcelable {
    /**
     * Primitive longs throughout, so any key missing from the JSON leaves its field at 0.
     */
    @SerializedName("prepareTime")
    public long prepareTime;

    @SerializedName("s1")
    public long s1;

    @SerializedName("s2")
    public long s2;

    @SerializedName("s3")
    public long s3;

    @SerializedName("s4")
    public long s4;

    @SerializedName("s5")
    public long s5;

    @SerializedName("skuId")
    public long skuId;

    // index 0..4 selects s1..s5; other indexes are ignored
    public void setS(int sSize, long sId) {
        // Example: setS(2, 88) reaches case 2 and sets s3 to 88, while setS(5, 88) falls to
        // default and changes nothing.
        switch (sSize) {
            case 0:
                this.s1 = sId;
                break;
            case 1:
                this.s2 = sId;
                break;
            case 2:
                this.s3 = sId;
                break;
            case 3:
                this.s4 = sId;
                break;
            case 4:
                this.s5 = sId;
                break;
            default:
                break;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // prepareTime comes first, then s1 through s5, then skuId; the Parcel constructor reads in
        // exactly this order, so both must change together.
        dest.writeLong(this.prepareTime);
        dest.writeLong(this.s1);
        dest.writeLong(this.s2);
        dest.writeLong(this.s3);
        dest.writeLong(this.s4);
        dest.writeLong(this.s5);
        dest.writeLong(this.skuId);
    }

    /**
     * Arguments follow the parcel layout order: prepareTime, s1 to s5, then skuId.
     */
    public TeaBakeMultiSkuEntity(long prepareTime, long s1, long s2, long s3, long s4, long s5, long skuId) {
        this.prepareTime = prepareTime;
        this.s1 = s1;
        this.s2 = s2;
        this.s3 = s3;
        this.s4 = s4;
        this.s5 = s5;
        this.skuId = skuId;
    }

    protected TeaBakeMultiSkuEntity(Parcel in) {
        this.prepareTime = in.readLong();
        this.s1 = in.readLong();
        this.s2 = in.readLong();
        this.s3 = in.readLong();
        this.s4 = in.readLong();
        this.s5 = in.readLong();
        this.skuId = in.readLong();
    }

    public static final Creator<TeaBakeMultiSkuEntity> CREATOR = new Creator<TeaBakeMultiSkuEntity>() {
        @Override
        public TeaBakeMultiSkuEntity createFromParcel(Parcel source) {
            return new TeaBakeMultiSkuEntity(source);
        }

        @Override
        public TeaBakeMultiSkuEntity[] newArray(int size) {
            return new TeaBakeMultiSkuEntity[size];
        }
    };

    public TeaBakeMultiSkuEntity() {
    }
}
