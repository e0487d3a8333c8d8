/*
 * Holds one coupon as decoded from JSON by Gson, whose @SerializedName keys map server field names
 * onto these Java fields, and carries it between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor handle the same fields in the same order, so an object written by one
 * is rebuilt by the other; adding, removing or reordering a parcelled field means changing both in
 * step. A few helpers read the status, sync and stock fields to answer yes-or-no questions about
 * the coupon. The nested TagEntity holds one tag as an id and a name, with equality on both, and
 * is also Parcelable.
 */
package com.dornevik.kdt.business.marketing.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券model类
 */
@Keep
public class CouponItem implements Parcelable {
    /**
     * Android calls this to rebuild a CouponItem from a Parcel, or to size an array of them;
     * createFromParcel passes the whole parcel to the protected constructor, which reads the
     * fields back in write order.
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
    @SerializedName("couponId")
    public long id;
    // 适用范围:
    @SerializedName("rangeType")
    public String rangeType;

    // 优惠券名称(标题)
    public String title;

    public int couponNum;
    //优惠券面额
    @SerializedName("denominations")
    public long faceValue;

    // 是否显示随机面额, 1表示是，0表示否
    @SerializedName("isRandom")
    public int isRandomFaceValue;

    //面额随机区间最大值
    @SerializedName("valueRandomTo")
    public long randomMaxFaceValue;

    // 用户等级id
    @SerializedName("userLevel")
    public long memberLevelId;

    // 用户等级名称
    @SerializedName("userLevelName")
    public String memberLevelName;

    // 每人仅限领取，1表示是，0表示否
    @SerializedName("isLimit")
    public int limitCountOnePerson;

    // 使用条件（是否有门槛）,1表示设置订单金额，0表示不限制订单金额
    @SerializedName("isAtLeast")
    public int isNeedOrderMoneyCondition;

    // 使用门槛（订单金额），单位为分
    @SerializedName("condition")
    public long atLeastOrderMoney;
    @SerializedName("dateType")
    public int dateType;
    // 开始日期(时间戳)
    @SerializedName("validStartTime")
    public long startDate;
    // 结束日期(时间戳)
    @SerializedName("validEndTime")
    public long endDate;
    // 起始日期(自领取后第n天有效)
    @SerializedName("fixedBeginTerm")
    public int fixedBeginTerm;
    // 时间范围(领取后固定天数内有效)
    @SerializedName("fixedTerm")
    public int fixedTerm;
    //优惠券最大发放量(发放总量)
    @SerializedName("totalQty")
    public int total;
    //优惠券现有库存
    @SerializedName("stockQty")
    public int stock;
    // 折扣
    @SerializedName("discount")
    public int discount;
    // 优惠类型: 1 表示固定金额(元), 2 表示折扣
    @SerializedName("preferentialType")
    public int preferentialType;
    // 是否在过期前通知领取用户,1表示是,0表示否
    @SerializedName("expireNotice")
    public int shouldNotifyBeforeExpired;
    // 优惠券描述
    public String description;
    // 0 表示可，1 表示不可参加其他优惠
    @SerializedName("isForbidPreference")
    public int buyInOriginalPrice;
    // 是否同步到微信卡包 1表示是，0表示否
    @SerializedName("isSyncWeixin")
    public int isSyncWechat;
    // 0:正常 1:已作废, 2:待审核，3:审核不通过
    @SerializedName("status")
    public int status;
    // 是否可分享链接,1表示是，0表示否
    @SerializedName("isShare")
    public int couldShareLink;
    //优惠券获取地址
    @SerializedName("wapUrl")
    public String fetchUrl;
    // 标签列表，以逗号分隔，例如："1,2,3"表示标签id为1，2，3。为空则表示没有标签
    @SerializedName("fansTagIds")
    public String markTags;
    @SerializedName("formativeContext")
    public String formativeContext;
    //范围值
    @SerializedName("rangeValue")
    public List<Long> specifyProducts;
    // 总领用户数
    @SerializedName("totalFansTaked")
    public int fetchedUserCnt;

    // 总领份数
    @SerializedName("takenQty")
    public int fetchedCnt;
    // 已经使用数
    @SerializedName("usedQty")
    public int usedCnt;
    // 创建时间
    @SerializedName("created")
    public String createdDate;
    // 微信优惠券主题色名称
    @SerializedName("backgroundColorName")
    public String wechatColorName;
    // 微信优惠券主题色颜色值
    @SerializedName("backgroundColorValue")
    public String wechatColor;

    // 微信定制标题
    @SerializedName("weixinTitle")
    public String wechatTitle;
    // 微信定制二级标题
    @SerializedName("weixinSubTitle")
    public String wechatSubTitle;
    //客服电话
    @SerializedName("servicePhone")
    public String customServicePhoneNo;

    public boolean selected;

    @SerializedName("isOngoing")
    public int isOngoing;
    @SerializedName("isExpired")
    public int isExpired;

    public CouponItem() {
    }

    /**
     * Static and reads the argument's status directly, so a null item throws NullPointerException;
     * status 2 is the pending-review value listed in the status field's comment.
     */
    public static boolean isInWechatReviewStatus(CouponItem couponItem) {
        return couponItem.status == 2;
    }

    /**
     * True only when the sync flag is 1 and the status is 0 (normal); a coupon with the flag set
     * but status 1, 2 or 3 gives false. A null argument throws, as in the method above.
     */
    public static boolean isSyncToWechat(CouponItem couponItem) {
        return couponItem.isSyncWechat == 1 && couponItem.status == 0;
    }

    /**
     * Status 1 is the voided value in the status field's list; the pending (2) and rejected (3)
     * states return false here.
     */
    public boolean isInvalid() {
        return status == 1;
    }

    /**
     * total * 0.2 is computed as a double and stock is widened to compare. With total 100 the
     * threshold is 20.0, so stock 20 gives true and stock 21 false; with total 0 any stock of 0 or
     * less gives true.
     */
    public boolean isStockShort() {
        return stock <= total * 0.2;
    }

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
                ", formativeContext=" + formativeContext +
                '}';
    }

    /**
     * Returns 0 because no field holds a file descriptor, the only special content this bitmask
     * reports.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel stores bare values with no field names, so this write order is the format; the
        // constructor below must read the same types in exactly this sequence or every later field
        // is read from the wrong bytes.
        dest.writeLong(this.id);
        dest.writeString(this.rangeType);
        dest.writeString(this.title);
        dest.writeLong(this.faceValue);
        dest.writeInt(this.isRandomFaceValue);
        dest.writeLong(this.randomMaxFaceValue);
        dest.writeLong(this.memberLevelId);
        dest.writeString(this.memberLevelName);
        dest.writeInt(this.limitCountOnePerson);
        dest.writeInt(this.isNeedOrderMoneyCondition);
        dest.writeLong(this.atLeastOrderMoney);
        dest.writeInt(this.total);
        dest.writeInt(this.stock);
        dest.writeInt(this.discount);
        dest.writeInt(this.preferentialType);
        dest.writeInt(this.dateType);
        dest.writeLong(this.startDate);
        dest.writeLong(this.endDate);
        dest.writeInt(this.fixedBeginTerm);
        dest.writeInt(this.fixedTerm);
        dest.writeInt(this.shouldNotifyBeforeExpired);
        dest.writeString(this.description);
        dest.writeInt(this.buyInOriginalPrice);
        dest.writeInt(this.isSyncWechat);
        dest.writeInt(this.status);
        dest.writeInt(this.couldShareLink);
        dest.writeString(this.fetchUrl);
        dest.writeString(this.markTags);
        // writeList tags each element with its type, which lets readList in the constructor turn
        // the values back into Long objects.
        dest.writeList(this.specifyProducts);
        dest.writeInt(this.fetchedUserCnt);
        dest.writeInt(this.fetchedCnt);
        dest.writeInt(this.usedCnt);
        dest.writeString(this.createdDate);
        dest.writeString(this.wechatColorName);
        dest.writeString(this.wechatColor);
        dest.writeString(this.wechatTitle);
        dest.writeString(this.wechatSubTitle);
        dest.writeString(this.customServicePhoneNo);
        // A boolean is stored as one byte, 1 for true and 0 for false; the constructor turns it
        // back with readByte() != 0.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.isOngoing);
        dest.writeInt(this.isExpired);
        dest.writeString(this.formativeContext);
    }

    /**
     * Reads the fields in the same order and with the same types writeToParcel used; it is reached
     * through CREATOR.createFromParcel.
     */
    protected CouponItem(Parcel in) {
        this.id = in.readLong();
        this.rangeType = in.readString();
        this.title = in.readString();
        this.faceValue = in.readLong();
        this.isRandomFaceValue = in.readInt();
        this.randomMaxFaceValue = in.readLong();
        this.memberLevelId = in.readLong();
        this.memberLevelName = in.readString();
        this.limitCountOnePerson = in.readInt();
        this.isNeedOrderMoneyCondition = in.readInt();
        this.atLeastOrderMoney = in.readLong();
        this.total = in.readInt();
        this.stock = in.readInt();
        this.discount = in.readInt();
        this.preferentialType = in.readInt();
        this.dateType = in.readInt();
        this.startDate = in.readLong();
        this.endDate = in.readLong();
        this.fixedBeginTerm = in.readInt();
        this.fixedTerm = in.readInt();
        this.shouldNotifyBeforeExpired = in.readInt();
        this.description = in.readString();
        this.buyInOriginalPrice = in.readInt();
        this.isSyncWechat = in.readInt();
        this.status = in.readInt();
        this.couldShareLink = in.readInt();
        this.fetchUrl = in.readString();
        this.markTags = in.readString();
        // readList fills an existing list, so one has to be there
        this.specifyProducts = new ArrayList<>();
        // A null class loader is enough here because the list holds boxed Long values, which need
        // no app class to be loaded.
        in.readList(this.specifyProducts, null);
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
        this.isExpired = in.readInt();
        this.formativeContext = in.readString();
    }


    /**
     * Holds one tag read from JSON keys tag_id and tag_name. Two instances are equal when both id
     * and name match, and hashCode folds the same two fields, so the type works as a key in lists,
     * sets and maps.
     */
    public static class TagEntity implements Parcelable {

        public TagEntity(long id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (o == null || TagEntity.class != o.getClass()) {
                return false;
            }

            TagEntity tagEntity = (TagEntity) o;

            if (id != tagEntity.id) {
                return false;
            }
            // Two null names count as equal; a null name never equals a non-null one.
            return name != null ? name.equals(tagEntity.name) : tagEntity.name == null;

        }

        @Override
        public int hashCode() {
            // Folds the 64-bit id into 32 bits by XOR of its high and low halves, then mixes in
            // the name. For id 5 and a null name: 5, then 31 * 5 + 0 = 155.
            int result = (int) (id ^ (id >>> 32));
            result = 31 * result + (name != null ? name.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "TagEntity{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Gson fills these from tag_id and tag_name; the two-argument constructor is the way to
         * build a tag in code.
         */
        @SerializedName("tag_id")
        public long id;

        @SerializedName("tag_name")
        public String name;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes id then name; the Parcel constructor reads them back in that same order.
            dest.writeLong(this.id);
            dest.writeString(this.name);
        }

        protected TagEntity(Parcel in) {
            this.id = in.readLong();
            this.name = in.readString();
        }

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
}
