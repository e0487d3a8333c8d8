/*
 * Holds a coupon's usage settings: the expiry reminder, original-price purchase, the restricted
 * products, the description, the service phone and the ongoing flag. newInstance builds it from a
 * CouponItem and it is carried as a Parcelable. newInstance copies the item field by field and
 * passes the product list to initGoodsList. equals and hashCode then compare the settings and
 * match product lists through goodsListEquals. mode, canSyncWechat and isAlreadySyncedToWechat are
 * not read from the item, so after newInstance they keep their defaults of 0, false and false.
 */
package com.dornevik.kdt.business.marketing.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CouponUsageEntity implements Parcelable {
    public int                   mode                      = 0;
    //是否可以同步到微信
    public boolean               canSyncWechat             = false;
    //过期前是否提醒用户
    public int                   shouldNotifyBeforeExpired = 1;
    //是否按原价购买
    public int                   buyInOriginalPrice;
    /**
     * Starts as an empty list, so after newInstance a coupon with no specified products holds an
     * empty list rather than null.
     */
    public List<GoodsListEntity> goodsList                 = new ArrayList<>();
    //更多说明
    public String                description    = "";
    //客服电话
    public String                customServicePhoneNo     = "";
    //是否已同步到微信
    public boolean                isAlreadySyncedToWechat;
    //是否是进行中的（活动）优惠券
    public int                   isOngoing;

    public CouponUsageEntity() {}

    protected CouponUsageEntity(Parcel in) {
        mode = in.readInt();
        canSyncWechat = in.readByte() != 0;
        shouldNotifyBeforeExpired = in.readInt();
        buyInOriginalPrice = in.readInt();
        goodsList = in.createTypedArrayList(GoodsListEntity.CREATOR);
        description = in.readString();
        customServicePhoneNo = in.readString();
        isAlreadySyncedToWechat = in.readByte() != 0;
        isOngoing = in.readInt();
    }

    @Override
    public String toString() {
        return "CouponUsageEntity{" +
                "mode=" + mode +
                ", canSyncWechat=" + canSyncWechat +
                ", shouldNotifyBeforeExpired=" + shouldNotifyBeforeExpired +
                ", buyInOriginalPrice=" + buyInOriginalPrice +
                ", goodsList=" + goodsList +
                ", description='" + description + '\'' +
                ", customServicePhoneNo='" + customServicePhoneNo + '\'' +
                ", isAlreadySyncedToWechat=" + isAlreadySyncedToWechat +
                ", isOngoing=" + isOngoing+
                '}';
    }

    public static CouponUsageEntity newInstance(CouponItem item){
        CouponUsageEntity couponUsageEntity = new CouponUsageEntity();
        couponUsageEntity.shouldNotifyBeforeExpired = item.shouldNotifyBeforeExpired;
        couponUsageEntity.buyInOriginalPrice = item.buyInOriginalPrice;
        initGoodsList(couponUsageEntity,item);
        couponUsageEntity.description = item.description;
        couponUsageEntity.customServicePhoneNo = item.customServicePhoneNo;
        couponUsageEntity.isOngoing = item.isOngoing;
        return couponUsageEntity;
    }

    // 只有指定了商品时才替换默认的空列表
    private static void initGoodsList(CouponUsageEntity couponUsageEntity,CouponItem item) {
        // When the item has products, the entity takes the item's own list object, so later
        // changes to either list show up in both.
        if (item.specifyProducts != null){
            couponUsageEntity.goodsList = item.specifyProducts;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CouponUsageEntity that = (CouponUsageEntity) o;

        // Compares only the two int flags, the two strings and the product list. mode,
        // canSyncWechat, isAlreadySyncedToWechat and isOngoing are ignored, so entities that
        // differ only in those fields are equal.
        if (buyInOriginalPrice != that.buyInOriginalPrice) {
            return false;
        }
        if (shouldNotifyBeforeExpired != that.shouldNotifyBeforeExpired) {
            return false;
        }
        if (customServicePhoneNo != null ? !customServicePhoneNo
                .equals(that.customServicePhoneNo) : that.customServicePhoneNo != null) {
            return false;
        }
        if (description != null ? !description.equals(that.description) : that.description != null) {
            return false;
        }

        // Compares product lists by numIid through goodsListEquals instead of List.equals, so a
        // null list and an empty list count as the same.
        if (!goodsListEquals(goodsList, that.goodsList)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes only the fields equals compares, and hashes goodsList by its size because equals
        // compares it by numIid, treating null and empty as equal.
        int result = shouldNotifyBeforeExpired;
        result = 31 * result + buyInOriginalPrice;
        result = 31 * result + (goodsList != null ? goodsList.size() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (customServicePhoneNo != null ? customServicePhoneNo.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mode);
        dest.writeByte(this.canSyncWechat ? (byte) 1 : (byte) 0);
        dest.writeInt(this.shouldNotifyBeforeExpired);
        dest.writeInt(this.buyInOriginalPrice);
        // writeTypedList writes a null list as a marker that createTypedArrayList reads back as
        // null, so a null goodsList comes back as null after the round trip, not as an empty list.
        dest.writeTypedList(goodsList);
        dest.writeString(this.description);
        dest.writeString(this.customServicePhoneNo);
        dest.writeByte(this.isAlreadySyncedToWechat ? (byte) 1 : (byte) 0);
        dest.writeInt(this.isOngoing);
    }

    public static final Creator<CouponUsageEntity> CREATOR = new Creator<CouponUsageEntity>() {
        @Override
        public CouponUsageEntity createFromParcel(Parcel source) {
            return new CouponUsageEntity(source);
        }

        @Override
        public CouponUsageEntity[] newArray(int size) {
            return new CouponUsageEntity[size];
        }
    };


    /**
     * Returns true when both lists are null or empty and false when only one is; otherwise it
     * compares the sizes and then each numIid position by position. For example, numIids [5, 7]
     * against [5, 7] are equal, [5, 7] against [7, 5] are not because order matters, and [5]
     * against [5, 7] fails on size before any element is read.
     */
    public static boolean goodsListEquals(List<GoodsListEntity> a, List<GoodsListEntity> b) {
        boolean aIsNullOrEmpty;
        boolean bIsNullOrEmpty;
        aIsNullOrEmpty = a == null || a.isEmpty();
        bIsNullOrEmpty = b == null || b.isEmpty();
        if (aIsNullOrEmpty && bIsNullOrEmpty) {
            return true;
        } else if (!aIsNullOrEmpty && !bIsNullOrEmpty) {
            int aSize = a.size();
            int bSize = b.size();
            if (aSize != bSize) {
                return false;
            }
            for (int i = 0; i < aSize; i++) {
                GoodsListEntity aGoodListEntity = a.get(i);
                GoodsListEntity bGoodListEntity = b.get(i);
                // Returns at the first position that does not match, and no other GoodsListEntity
                // field is checked.
                if (aGoodListEntity.numIid != bGoodListEntity.numIid) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }
}
