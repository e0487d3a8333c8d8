/*
 * Holds one coupon's settings as a Gson-mapped model that can also be passed between Android
 * components as a Parcelable. The coupon type and the validity type decide which fields count.
 * equals and hashCode compare and hash only the amount fields of the current type and the time
 * fields of the current validity mode, so values left in inactive fields do not change identity.
 * writeToParcel and the Parcel constructor must stay in step field by field, because the parcel
 * carries no field names. The nested WeChat, obtain and usage settings are parcelled as their own
 * Parcelables.
 */
package com.dornevik.kdt.business.marketing.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CouponEntity implements Parcelable {
    /**
     * Type codes matched against type, each choosing the amount fields used by equals and
     * hashCode: 1 uses value, 2 uses discount, 3 uses minValue and maxValue. Any other code
     * compares no amount field.
     */
    public static final int KEY_TYPE_GIFT = 1;
    public static final int KEY_TYPE_DISCOUNT = 2;
    public static final int KEY_TYPE_CASH = 3;
    /**
     * Validity codes matched against validityType: 1 compares the absolute start and end strings,
     * 2 compares relativeStartDay and relativeDayCount, and any other code compares neither pair.
     */
    public static final int KEY_ABSOLUTE = 1;
    public static final int KEY_RELATIVE = 2;

    //显隐及排序类型
    public int mode = 0;
    /**
     * Gson maps this field to the JSON key couponId instead of the field name; fields without the
     * annotation use their own names as keys.
     */
    @SerializedName("couponId")
    public Long id; //优惠券ID
    public String title = ""; //优惠券名称
    @SerializedName("couponType")
    public int type = 1; //优惠券类型，1-商品赠送，2-折扣，3-固定现金券
    @SerializedName("value")
    public String value = ""; //商品赠送必须传
    @SerializedName("discount")
    public String discount = ""; //折扣必传
    public String minValue = ""; //固定现金券必传最小现金券面额
    public String maxValue = ""; //固定现金券必传最大现金券面额
    public int status;  //优惠券状态
    @SerializedName("isThresholdAmount")
    public boolean needThreshold; //是否有使用门槛
    public String thresholdAmount = ""; //有使用门槛（needThreshold）时必传
    /**
     * Boxed so that an absent stock stays null rather than 0; writeToParcel puts a presence byte
     * before it.
     */
    @SerializedName("sendStockQty")
    public Integer stock;

    //优惠券有效期
    @SerializedName("validTimeType")
    public int validityType = 1; //优惠券有效期类型，1-绝对时间，2-相对时间
    public String absoluteStartTime; //绝对时间模式开始时间
    public String absoluteEndTime; //绝对时间模式结束时间
    public int relativeStartDay; //相对时间模式开始时间
    public Integer relativeDayCount; //相对时间模式领券后有效天数

    /**
     * The nested settings are parcelled with their own class loaders and compared through their
     * own equals, and null on both sides counts as equal.
     */
    @SerializedName("wxCardSettings")
    public CouponWxSettingEntity wechatSetting;  // 微信卡券设置

    @SerializedName("canEditUserRightsInfo")
    public Boolean canEditUserRightsInfo; //是否可以编辑权益信息
    @SerializedName("sendRule")
    public CouponObtainEntity obtainSetting; //优惠券领取设置
    @SerializedName("useRule")
    public CouponUseRuleEntity usageSetting; //优惠券使用规则设置

    public CouponEntity() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field on only one side shifts every later read. Each boxed number has a presence byte in
     * front: 0 means null, and no value follows it.
     */
    protected CouponEntity(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        title = in.readString();
        type = in.readInt();
        value = in.readString();
        discount = in.readString();
        minValue = in.readString();
        maxValue = in.readString();
        status = in.readInt();
        needThreshold = in.readByte() != 0;
        thresholdAmount = in.readString();
        if (in.readByte() == 0) {
            stock = null;
        } else {
            stock = in.readInt();
        }
        validityType = in.readInt();
        absoluteStartTime = in.readString();
        absoluteEndTime = in.readString();
        relativeStartDay = in.readInt();
        if (in.readByte() == 0) {
            relativeDayCount = null;
        } else {
            relativeDayCount = in.readInt();
        }
        wechatSetting = in.readParcelable(CouponWxSettingEntity.class.getClassLoader());
        // Read as an int that is 1 only for true.
        canEditUserRightsInfo = (in.readInt() == 1);
        obtainSetting = in.readParcelable(CouponObtainEntity.class.getClassLoader());
        usageSetting = in.readParcelable(CouponUseRuleEntity.class.getClassLoader());
        // mode is written last, so it must be read last.
        mode = in.readInt();
    }

    /**
     * Builds a partial entity from a list item. Only id, title and status are copied, and every
     * other field keeps its declared default, such as type 1, validityType 1 and empty strings.
     */
    public static CouponEntity newInstance(CouponItem couponItem) {
        CouponEntity newEntity = new CouponEntity();
        newEntity.id = couponItem.id;
        newEntity.title = couponItem.title;
        newEntity.status = couponItem.status;
        return newEntity;
    }

    @Override
    public boolean equals(Object object) {
        //是否为同一对象
        if (this == object) {
            return true;
        }
        //是否为null
        if (object == null) {
            return false;
        }
        //是否为同一类
        if (CouponEntity.class != object.getClass()) {
            return false;
        }
        CouponEntity couponEntity = (CouponEntity) object;
        // The type must match first, then only that type's amount fields are compared. Example:
        // two type-2 coupons with discount "8" but different value strings are equal, because
        // value is checked only for type 1.
        if (couponEntity.type != this.type) {
            return false;
        } else {
            if (this.type == KEY_TYPE_GIFT) {
                if (this.value != null ? !this.value.equals(couponEntity.value) : couponEntity.value != null) {
                    return false;
                }
            } else if (this.type == KEY_TYPE_DISCOUNT) {
                if (this.discount != null ? !this.discount.equals(couponEntity.discount) : couponEntity.discount != null) {
                    return false;
                }
            } else if (this.type == KEY_TYPE_CASH) {
                if (this.minValue != null ? !this.minValue.equals(couponEntity.minValue) : couponEntity.minValue != null) {
                    return false;
                }
                if (this.maxValue != null ? !this.maxValue.equals(couponEntity.maxValue) : couponEntity.maxValue != null) {
                    return false;
                }
            }
        }
        if (couponEntity.status != this.status) {
            return false;
        }
        if (this.stock != null ? !this.stock.equals(couponEntity.stock) : couponEntity.stock != null) {
            return false;
        }
        if (this.id != null ? !this.id.equals(couponEntity.id) : couponEntity.id != null) {
            return false;
        }
        if (this.title != null ? !this.title.equals(couponEntity.title) : couponEntity.title != null) {
            return false;
        }
        // thresholdAmount counts only when needThreshold is true, so two coupons without a
        // threshold are equal whatever their thresholdAmount holds.
        if (this.needThreshold != couponEntity.needThreshold) {
            return false;
        } else {
            if (this.needThreshold) {
                if (this.thresholdAmount != null ? !this.thresholdAmount.equals(couponEntity.thresholdAmount) : couponEntity.thresholdAmount != null) {
                    return false;
                }
            }
        }
        // Validity follows the same pattern: absolute mode compares the two time strings, relative
        // mode compares the start day and the day count, and the other mode's fields are ignored.
        if (couponEntity.validityType != this.validityType) {
            return false;
        } else {
            if (this.validityType == KEY_ABSOLUTE) {
                if (this.absoluteStartTime != null ? !this.absoluteStartTime.equals(couponEntity.absoluteStartTime) : couponEntity.absoluteStartTime != null) {
                    return false;
                }
                if (this.absoluteEndTime != null ? !this.absoluteEndTime.equals(couponEntity.absoluteEndTime) : couponEntity.absoluteEndTime != null) {
                    return false;
                }
            } else if (this.validityType == KEY_RELATIVE) {
                if (couponEntity.relativeStartDay != this.relativeStartDay) {
                    return false;
                }
                if (this.relativeDayCount != null ? !this.relativeDayCount.equals(couponEntity.relativeDayCount) : couponEntity.relativeDayCount != null) {
                    return false;
                }
            }
        }
        if (this.wechatSetting != null ? !this.wechatSetting.equals(couponEntity.wechatSetting) : couponEntity.wechatSetting != null) {
            return false;
        }
        if (this.obtainSetting != null ? !this.obtainSetting.equals(couponEntity.obtainSetting) : couponEntity.obtainSetting != null) {
            return false;
        }
        // The last check returns its result directly, and a null usageSetting on both sides counts
        // as equal.
        return this.usageSetting != null ? this.usageSetting.equals(couponEntity.usageSetting) : couponEntity.usageSetting == null;
    }

    @Override
    public int hashCode() {
        // Mixes the same fields under the same type and mode conditions as equals, so entities
        // that equals treats as equal also hash the same; any field added to one method needs the
        // same condition in the other. Each step multiplies by 31 and adds the next field's hash,
        // with 0 for null.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + type;
        if (this.type == KEY_TYPE_GIFT) {
            result = 31 * result + (value != null ? value.hashCode() : 0);
        } else if (this.type == KEY_TYPE_DISCOUNT) {
            result = 31 * result + (discount != null ? discount.hashCode() : 0);
        } else if (this.type == KEY_TYPE_CASH) {
            result = 31 * result + (minValue != null ? minValue.hashCode() : 0);
            result = 31 * result + (maxValue != null ? maxValue.hashCode() : 0);
        }
        result = 31 * result + status;
        result = 31 * result + (this.needThreshold ? 1 : 0);
        if (this.needThreshold) {
            result = 31 * result + (thresholdAmount != null ? thresholdAmount.hashCode() : 0);
        }
        // stock is unboxed and added as its int value, which equals Integer's own hash.
        result = 31 * result + (stock != null ? stock : 0);
        result = 31 * result + validityType;
        if (this.validityType == KEY_ABSOLUTE) {
            result = 31 * result + (absoluteStartTime != null ? absoluteStartTime.hashCode() : 0);
            result = 31 * result + (absoluteEndTime != null ? absoluteEndTime.hashCode() : 0);
        } else if (this.validityType == KEY_RELATIVE) {
            result = 31 * result + relativeStartDay;
            result = 31 * result + (relativeDayCount != null ? relativeDayCount.hashCode() : 0);
        }
        result = 31 * result + (wechatSetting != null ? wechatSetting.hashCode() : 0);
        result = 31 * result + (obtainSetting != null ? obtainSetting.hashCode() : 0);
        result = 31 * result + (usageSetting != null ? usageSetting.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Builds a readable dump for logging, with string values in quotes so that empty strings
        // stay visible.
        return "CouponEntity{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", type=" + type +
                ", value='" + value + '\'' +
                ", discount='" + discount + '\'' +
                ", minValue='" + minValue + '\'' +
                ", maxValue='" + maxValue + '\'' +
                ", status=" + status +
                ", needThreshold=" + needThreshold +
                ", thresholdAmount='" + thresholdAmount + '\'' +
                ", stock=" + stock +
                ", validityType=" + validityType +
                ", absoluteStartTime='" + absoluteStartTime + '\'' +
                ", absoluteEndTime='" + absoluteEndTime + '\'' +
                ", relativeStartDay=" + relativeStartDay +
                ", relativeDayCount=" + relativeDayCount +
                ", wechatSetting=" + wechatSetting +
                ", obtainSetting=" + obtainSetting +
                ", usageSetting=" + usageSetting +
                ", mode=" + mode +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because the entity writes no file descriptors into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Presence-byte pattern: a null id writes the single byte 0, while id 42 writes byte 1
        // followed by the long 42.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(title);
        dest.writeInt(type);
        dest.writeString(value);
        dest.writeString(discount);
        dest.writeString(minValue);
        dest.writeString(maxValue);
        dest.writeInt(status);
        dest.writeByte((byte) (needThreshold ? 1 : 0));
        dest.writeString(thresholdAmount);
        if (stock == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(stock);
        }
        dest.writeInt(validityType);
        dest.writeString(absoluteStartTime);
        dest.writeString(absoluteEndTime);
        dest.writeInt(relativeStartDay);
        if (relativeDayCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(relativeDayCount);
        }
        dest.writeParcelable(wechatSetting, flags);
        // A null canEditUserRightsInfo is written as 0, the same as false.
        if (canEditUserRightsInfo == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(canEditUserRightsInfo ? 1 : 0);
        }
        dest.writeParcelable(obtainSetting, flags);
        dest.writeParcelable(usageSetting, flags);
        dest.writeInt(this.mode);
    }

    /**
     * Android looks up this static CREATOR to rebuild parcelled entities; createFromParcel hands
     * the parcel to the protected constructor.
     */
    public static final Parcelable.Creator<CouponEntity> CREATOR = new Parcelable.Creator<CouponEntity>() {
        @Override
        public CouponEntity createFromParcel(Parcel source) {
            return new CouponEntity(source);
        }

        @Override
        public CouponEntity[] newArray(int size) {
            return new CouponEntity[size];
        }
    };
}
