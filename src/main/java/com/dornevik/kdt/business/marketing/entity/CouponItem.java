/*
 * Describes one coupon as the server sends it. Gson fills the annotated fields from the JSON keys
 * named in @SerializedName and the rest from keys equal to the field name. The class is also a
 * Parcelable, so the whole record can be handed between Android components. Several flags are ints
 * where 1 means yes, and status codes 0, 1 and 2 drive the helpers that report WeChat sync, review
 * state and invalidity; a separate helper compares stock with total to flag low stock. The nested
 * TagEntity is a parcelable id and name pair used for the markTags list.
 */
package com.dornevik.kdt.business.marketing.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @desc 优惠券item项
 */
public class CouponItem implements Parcelable {
    /**
     * 优惠券id
     */
    @SerializedName("group_id")
    public long id;
    /**
     * 优惠券的投放范围类型
     */
    @SerializedName("range_type")
    public String rangeType;
    /**
     * 优惠券名称
     */
    public String title;
    /**
     * 优惠券面值
     */
    @SerializedName("value")
    public float faceValue;
    /**
     * 是否使用随机面值
     * 0为不使用
     * 1为使用
     */
    @SerializedName("is_random")
    public int isRandomFaceValue;
    /**
     * 优惠券可被随机生成的最大面值
     */
    @SerializedName("value_random_to")
    public float randomMaxFaceValue;
    /**
     * 领取优惠券的等级限制ID
     *
     * @see CouponMemberLevelEntity
     */
    @SerializedName("need_user_level")
    public long memberLevelId;
    /**
     * 领取优惠券的等级限制名称
     */
    @SerializedName("user_level_name")
    public String memberLevelName;
    /**
     * 每人限领数量
     */
    @SerializedName("quota")
    public int limitCountOnePerson;
    /**
     * 是否需要限制订单满多少钱才可领取优惠券
     */
    @SerializedName("is_at_least")
    public int isNeedOrderMoneyCondition;
    /**
     * 订单达到金额数值
     */
    @SerializedName("at_least")
    public float atLeastOrderMoney;
    /**
     * 优惠券总库存
     */
    public int total;
    /**
     * 优惠券剩余库存
     */
    public int stock;
    /**
     * 优惠券的使用起始时间
     */
    @SerializedName("start_at")
    public String startDate;
    /**
     * 优惠券的使用结束时间
     */
    @SerializedName("end_at")
    public String endDate;
    /**
     * 是否在过期前提醒用户使用
     */
    @SerializedName("expire_notice")
    public int shouldNotifyBeforeExpired;
    /**
     * 优惠券的使用说明
     */
    public String description;
    /**
     * 付款时是否不享受优惠
     */
    @SerializedName("is_forbid_preference")
    public int buyInOriginalPrice;
    /**
     * 是否同步到微信
     * 0: false
     * 1: true
     */
    @SerializedName("is_sync_weixin")
    public int isSyncWechat;
    /**
     * 优惠券的状态
     * 0：线上正常
     * 1：线上失效
     * 2: 微信审核中
     */
    public int status;
    /**
     * 优惠券能否被分享出去
     */
    @SerializedName("is_share")
    public int couldShareLink;
    /**
     * 领取优惠券的链接
     */
    @SerializedName("fetch_url")
    public String fetchUrl;
    /**
     * 优惠券的适用商品标签
     */
    @SerializedName("mark_tags")
    public List<TagEntity> markTags;
    /**
     * 优惠券指定了适用商品
     */
    @SerializedName("specify_items")
    public List<GoodsListEntity> specifyProducts;
    /**
     * 总领取人数
     */
    @SerializedName("stat_fetch_user_num")
    public int fetchedUserCnt;
    /**
     * 总领取次数
     */
    @SerializedName("stat_fetch_num")
    public int fetchedCnt;
    /**
     * 总使用数量
     */
    @SerializedName("stat_use_num")
    public int usedCnt;
    /**
     * 创建时间
     */
    @SerializedName("created")
    public String createdDate;
    /**
     * 微信优惠券颜色
     */
    @SerializedName("weixin_color")
    public String wechatColorName;
    /**
     * 微信优惠券颜色色值
     */
    @SerializedName("weixin_color_rgb")
    public String wechatColor;
    /**
     * 微信中显示的优惠券名称
     */
    @SerializedName("weixin_title")
    public String wechatTitle;
    /**
     * 微信中显示的优惠券子标题
     */
    @SerializedName("weixin_sub_title")
    public String wechatSubTitle;
    /**
     * 客服联系电话
     */
    @SerializedName("service_phone")
    public String customServicePhoneNo;
    /**
     * 是否选中了该优惠券
     */
    public boolean selected;
    /**
     * 优惠券是否正在投放中
     */
    @SerializedName("is_ongoing")
    public int isOngoing;

    /**
     * Lists every field. Adding a field means adding it here, to writeToParcel and to the parcel
     * constructor at the same position.
     */
    @Override
    public String toString() {
        return "CouponItem{" +
                "id=" + id +
                ", rangeType='" + rangeType + '\'' +
                ", title='" + title + '\'' +
                ", faceValue=" + faceValue +
                ", isRandomFaceValue=" + isRandomFaceValue +
                ", randomMaxFaceValue=" + randomMaxFaceValue +
                ", memberLevelId=" + memberLevelId +
                ", memberLevelName='" + memberLevelName + '\'' +
                ", limitCountOnePerson=" + limitCountOnePerson +
                ", isNeedOrderMoneyCondition=" + isNeedOrderMoneyCondition +
                ", atLeastOrderMoney=" + atLeastOrderMoney +
                ", total=" + total +
                ", stock=" + stock +
                ", startDate='" + startDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", shouldNotifyBeforeExpired=" + shouldNotifyBeforeExpired +
                ", description='" + description + '\'' +
                ", buyInOriginalPrice=" + buyInOriginalPrice +
                ", isSyncWechat=" + isSyncWechat +
                ", status=" + status +
                ", couldShareLink=" + couldShareLink +
                ", fetchUrl='" + fetchUrl + '\'' +
                ", markTags=" + markTags +
                ", specifyProducts=" + specifyProducts +
                ", fetchedUserCnt=" + fetchedUserCnt +
                ", fetchedCnt=" + fetchedCnt +
                ", usedCnt=" + usedCnt +
                ", createdDate='" + createdDate + '\'' +
                ", wechatColorName='" + wechatColorName + '\'' +
                ", wechatColor='" + wechatColor + '\'' +
                ", wechatTitle='" + wechatTitle + '\'' +
                ", wechatSubTitle='" + wechatSubTitle + '\'' +
                ", customServicePhoneNo='" + customServicePhoneNo + '\'' +
                ", selected=" + selected +
                ", isOngoing=" + isOngoing +
                '}';
    }

    // 优惠券已同步微信
    public static boolean isSyncToWechat(CouponItem couponItem) {
        // True only when the item is set to sync to WeChat (1) and its status is 0, normal online.
        // A coupon under WeChat review (status 2) or invalid (status 1) returns false even when
        // isSyncWechat is 1. The argument must be non-null, since its fields are read directly.
        return couponItem.isSyncWechat == 1 && couponItem.status == 0;
    }

    // 优惠券状态为审核中
    public static boolean isInWechatReviewStatus(CouponItem couponItem) {
        // Status 2 is the WeChat review state; as with isSyncToWechat, a null argument throws.
        return couponItem.status == 2;
    }

    /**
     * The product is computed in double. Total 100 gives a limit of 20.0, so stock 20 returns true
     * and stock 21 returns false; with total 0, any stock of 0 or below counts as short.
     */
    public boolean isStockShort() {
        // 优惠券剩余库存不足总库存的20%
        return stock <= total * 0.2;
    }

    public boolean isInvalid() {
        // Status 1 marks the coupon as invalid online; statuses 0 and 2 are not invalid by this
        // check.
        return status == 1;
    }

    /**
     * Leaves every field at its Java default (0, null, false) until Gson or the caller fills it.
     */
    public CouponItem() {
    }

    @Override
    public int describeContents() {
        // Returns 0, so no special contents such as file descriptors are declared for this parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order, and the Parcel constructor must read them back in
        // exactly that order and with the same types. Any mismatch shifts every later value.
        dest.writeLong(this.id);
        dest.writeString(this.rangeType);
        dest.writeString(this.title);
        dest.writeFloat(this.faceValue);
        dest.writeInt(this.isRandomFaceValue);
        dest.writeFloat(this.randomMaxFaceValue);
        dest.writeLong(this.memberLevelId);
        dest.writeString(this.memberLevelName);
        dest.writeInt(this.limitCountOnePerson);
        dest.writeInt(this.isNeedOrderMoneyCondition);
        dest.writeFloat(this.atLeastOrderMoney);
        dest.writeInt(this.total);
        dest.writeInt(this.stock);
        dest.writeString(this.startDate);
        dest.writeString(this.endDate);
        dest.writeInt(this.shouldNotifyBeforeExpired);
        dest.writeString(this.description);
        dest.writeInt(this.buyInOriginalPrice);
        dest.writeInt(this.isSyncWechat);
        dest.writeInt(this.status);
        dest.writeInt(this.couldShareLink);
        dest.writeString(this.fetchUrl);
        // writeTypedList stores the list length and then each element through its own
        // writeToParcel; a null list is written as -1 and read back as null.
        dest.writeTypedList(this.markTags);
        dest.writeTypedList(this.specifyProducts);
        dest.writeInt(this.fetchedUserCnt);
        dest.writeInt(this.fetchedCnt);
        dest.writeInt(this.usedCnt);
        dest.writeString(this.createdDate);
        dest.writeString(this.wechatColorName);
        dest.writeString(this.wechatColor);
        dest.writeString(this.wechatTitle);
        dest.writeString(this.wechatSubTitle);
        dest.writeString(this.customServicePhoneNo);
        // selected is sent as a single byte, 1 for true and 0 for false, mirrored by readByte() !=
        // 0 in the constructor.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.isOngoing);
    }

    /**
     * Rebuilds an item from a parcel produced by writeToParcel, reading each field in the same
     * order. The public CREATOR below is the entry point that reaches it.
     */
    protected CouponItem(Parcel in) {
        this.id = in.readLong();
        this.rangeType = in.readString();
        this.title = in.readString();
        this.faceValue = in.readFloat();
        this.isRandomFaceValue = in.readInt();
        this.randomMaxFaceValue = in.readFloat();
        this.memberLevelId = in.readLong();
        this.memberLevelName = in.readString();
        this.limitCountOnePerson = in.readInt();
        this.isNeedOrderMoneyCondition = in.readInt();
        this.atLeastOrderMoney = in.readFloat();
        this.total = in.readInt();
        this.stock = in.readInt();
        this.startDate = in.readString();
        this.endDate = in.readString();
        this.shouldNotifyBeforeExpired = in.readInt();
        this.description = in.readString();
        this.buyInOriginalPrice = in.readInt();
        this.isSyncWechat = in.readInt();
        this.status = in.readInt();
        this.couldShareLink = in.readInt();
        this.fetchUrl = in.readString();
        // The nested lists need their element CREATORs: TagEntity's is defined below, and
        // GoodsListEntity supplies its own for specifyProducts.
        this.markTags = in.createTypedArrayList(TagEntity.CREATOR);
        this.specifyProducts = in.createTypedArrayList(GoodsListEntity.CREATOR);
        this.fetchedUserCnt = in.readInt();
        this.fetchedCnt = in.readInt();
        this.usedCnt = in.readInt();
        this.createdDate = in.readString();
        this.wechatColorName = in.readString();
        this.wechatColor = in.readString();
        this.wechatTitle = in.readString();
        this.wechatSubTitle = in.readString();
        this.customServicePhoneNo = in.readString();
        this.selected = in.readByte() != 0;
        this.isOngoing = in.readInt();
    }

    /**
     * Id and name pair for a product tag the coupon applies to; CouponMarkTagEntity keeps a list
     * of these and looks them up by id.
     */
    public static class TagEntity implements Parcelable {
        /**
         * 商品标签id
         */
        @SerializedName("id")
        public long id;
        /**
         * 商品标签名称
         */
        @SerializedName("name")
        public String name;

        /**
         * The only public constructor and it needs both values; the protected Parcel constructor
         * serves the CREATOR.
         */
        public TagEntity(long id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public String toString() {
            return "TagEntity{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    '}';
        }

        /**
         * Two tags are equal when their ids match and their names are both null or equal.
         * List.equals in CouponMarkTagEntity relies on this.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            TagEntity tagEntity = (TagEntity) o;

            if (id != tagEntity.id) return false;
            return name != null ? name.equals(tagEntity.name) : tagEntity.name == null;

        }

        @Override
        public int hashCode() {
            // Folds the 64-bit id into an int by xoring its high and low halves, so id 5 gives 5,
            // then mixes in the name hash with the usual factor 31.
            int result = (int) (id ^ (id >>> 32));
            result = 31 * result + (name != null ? name.hashCode() : 0);
            return result;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Id then name; the Parcel constructor reads them back in this order.
            dest.writeLong(this.id);
            dest.writeString(this.name);
        }

        protected TagEntity(Parcel in) {
            this.id = in.readLong();
            this.name = in.readString();
        }

        /**
         * Android looks up this static CREATOR field by name to rebuild TagEntity objects,
         * including each element of markTags.
         */
        public static final Creator<TagEntity> CREATOR = new Creator<TagEntity>() {
            @Override
            public TagEntity createFromParcel(Parcel source) {
                return new TagEntity(source);
            }

            @Override
            public TagEntity[] newArray(int size) {
                return new TagEntity[size];
            }
        };
    }

    /**
     * Used by readParcelable, createTypedArrayList and similar calls to rebuild items; newArray
     * lets Android allocate typed arrays of CouponItem.
     */
    public static final Creator<CouponItem> CREATOR = new Creator<CouponItem>() {
        @Override
        public CouponItem createFromParcel(Parcel source) {
            return new CouponItem(source);
        }

        @Override
        public CouponItem[] newArray(int size) {
            return new CouponItem[size];
        }
    };
}
