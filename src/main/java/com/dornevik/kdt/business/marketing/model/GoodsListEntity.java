/*
 * Describes one goods listing as decoded by Gson: scalar fields, nested SKU, image, tag and memo
 * lists, and several string lists. It is carried between Android components as a Parcelable.
 * getTitle strips HTML from the stored title, and isMultiSKUs inspects the first SKU. toSkuInfo
 * turns the listing itself into a single SkuEntity by replaying values through a scratch Parcel.
 * writeToParcel and the Parcel constructor use their own field order, not the declaration order,
 * and must match each other value for value.
 */
package com.dornevik.kdt.business.marketing.model;

import com.youzan.mobile.biz.wsc.api.entity.GoodsTagEntity;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.Html;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class GoodsListEntity implements Parcelable {

    public long cid;
    public double price;
    /**
     * Private, unlike the other fields, so reads go through getTitle and get the stripped text,
     * while parcelling handles the raw value.
     */
    private String title;
    public long num;
    public String desc;
    public String created;
    @SerializedName("pic_url")
    public String picUrl;
    @SerializedName("pic_thumb_url")
    public String picThumbUrl;
    @SerializedName("num_iid")
    public long numIid;
    @SerializedName("post_fee")
    public double postFee;
    @SerializedName("detail_url")
    public String detailUrl;
    @SerializedName("share_url")
    public String shareUrl;
    @SerializedName("sold_num")
    public long soldNum;
    @SerializedName("outer_id")
    public String outerId;
    @SerializedName("is_virtual")
    public boolean isVirtual;
    @SerializedName("is_lock")
    public boolean isLock;
    @SerializedName("is_listing")
    public boolean isListing;
    @SerializedName("outer_buy_url")
    public String outerBuyUrl;
    @SerializedName("promotion_cid")
    public long promotionCid;
    @SerializedName("tag_ids")
    public String tagIds;
    /**
     * Gson fills these nested lists with SkuEntity, ItemImgEntity, GoodsTagEntity and
     * GoodsMemoEntity objects. Each element type must be Parcelable, because writeTypedList writes
     * every element through that element's own writeToParcel.
     */
    public List<SkuEntity> skus;
    @SerializedName("item_imgs")
    public List<ItemImgEntity> itemImgs;
    @SerializedName("item_tags")
    public List<GoodsTagEntity> itemTags;
    @SerializedName("item_type")
    public int itemType;
    @SerializedName("is_supplier_item")
    public boolean supplierItem;
    @SerializedName("has_component")
    public boolean hasComponent;
    @SerializedName("template_id")
    public int templateId;
    @SerializedName("template_title")
    public String templateTitle;
    @SerializedName("auto_listing_time")
    public String autoListingTime;
    @SerializedName("join_level_discount")
    public String joinLevelDiscount;
    @SerializedName("messages")
    public List<GoodsMemoEntity> messages;
    @SerializedName("post_type")
    public int postType;
    @SerializedName("delivery_template_fee")
    public String deliveryTemplateFee;
    @SerializedName("delivery_template_id")
    public long deliveryTempalteId;
    @SerializedName("delivery_template_name")
    public String deliveryTempalteNmae;
    @SerializedName("purchase_right")
    public int purchaseRight;
    @SerializedName("ump_tags")
    public List<String> umpTags;
    @SerializedName("ump_level")
    public List<String> umpLevels;
    @SerializedName("ump_tags_text")
    public List<String> umpTagsText;
    @SerializedName("ump_level_text")
    public List<String> umpLevelsText;
    @SerializedName("virtual_type")
    public int virtualType;
    @SerializedName("item_validity_end")
    public String itemValidityEnd;
    @SerializedName("item_validity_start")
    public String itemValidityStart;
    @SerializedName("effective_delay_hours")
    public String effectiveDelayHours;
    @SerializedName("effective_type")
    public int effectiveType;
    @SerializedName("holidays_available")
    public int holidaysAvailable;


    public static final int FENXIAO_PRODUCT = 10;

    /**
     * Strips HTML markup and decodes entities, so "a&amp;b" becomes "a&b". Html.fromHtml fails on
     * a null title, so callers must not reach this without one.
     */
    public String getTitle() {
        return Html.fromHtml(title).toString();
    }

    /**
     * True only when there is at least one SKU and the first one's propertiesName contains a
     * semicolon: "a:1;b:2" gives true and "a:1" gives false. Later SKUs are not examined, and the
     * first SKU's propertiesName must be non-null.
     */
    public boolean isMultiSKUs() {
        return skus != null && !skus.isEmpty() && skus.get(0).propertiesName.contains(";");
    }

    /**
     * Builds a SkuEntity by writing values into a pooled Parcel and reading them back through
     * SkuEntity's Parcel constructor. The types written here (string, three longs, two strings,
     * long, float, two strings) must be the sequence that constructor reads.
     */
    public SkuEntity toSkuInfo() {
        Parcel parcel = Parcel.obtain();
        parcel.writeString(this.outerId);
        // Fixed zeros and empty strings fill the slots of that layout for which the listing has no
        // value of its own.
        parcel.writeLong(0);
        parcel.writeLong(this.numIid);
        parcel.writeLong(this.num);
        parcel.writeString("");
        parcel.writeString("");
        parcel.writeLong(0);
        // The double price is narrowed to float and keeps about seven significant digits; 0.1
        // comes back as 0.10000000149011612 when widened again.
        parcel.writeFloat((float) this.price);
        parcel.writeString(this.created);
        // created is written twice, filling two consecutive string slots with the same value.
        parcel.writeString(this.created);
        // Rewinds to the start so the constructor reads from the first value written. Without
        // this, reading would begin at the end of the data.
        parcel.setDataPosition(0);
        SkuEntity info = new SkuEntity(parcel);
        // Returns the Parcel to its pool once the SkuEntity is built; the parcel must not be used
        // after this.
        parcel.recycle();
        return info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Starts with tagIds and numIid rather than the declaration order. The constructor below must
     * mirror every step, including each byte-encoded boolean and each list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tagIds);
        dest.writeLong(this.numIid);
        dest.writeString(this.title);
        dest.writeLong(this.cid);
        dest.writeLong(this.promotionCid);
        dest.writeString(this.desc);
        dest.writeString(this.outerId);
        dest.writeString(this.outerBuyUrl);
        dest.writeString(this.created);
        dest.writeByte(this.isVirtual ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isLock ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isListing ? (byte) 1 : (byte) 0);
        dest.writeString(this.detailUrl);
        dest.writeString(this.picUrl);
        dest.writeString(this.picThumbUrl);
        dest.writeString(this.shareUrl);
        dest.writeLong(this.soldNum);
        dest.writeLong(this.num);
        dest.writeDouble(this.price);
        dest.writeDouble(this.postFee);
        // writeTypedList and writeStringList mark a null list apart from an empty one, and
        // createTypedArrayList and createStringArrayList return null for that mark, so null lists
        // stay null after the round trip.
        dest.writeTypedList(this.skus);
        dest.writeTypedList(this.itemImgs);
        dest.writeTypedList(this.itemTags);
        dest.writeInt(this.itemType);
        dest.writeByte(this.supplierItem ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasComponent ? (byte) 1 : (byte) 0);
        dest.writeInt(this.templateId);
        dest.writeString(this.templateTitle);
        dest.writeString(this.autoListingTime);
        dest.writeString(this.joinLevelDiscount);
        dest.writeTypedList(this.messages);
        dest.writeInt(this.postType);
        dest.writeString(this.deliveryTemplateFee);
        dest.writeLong(this.deliveryTempalteId);
        dest.writeString(this.deliveryTempalteNmae);
        dest.writeInt(this.purchaseRight);
        dest.writeStringList(this.umpTags);
        dest.writeStringList(this.umpLevels);
        dest.writeStringList(this.umpTagsText);
        dest.writeStringList(this.umpLevelsText);
        dest.writeInt(this.virtualType);
        dest.writeString(this.itemValidityEnd);
        dest.writeString(this.itemValidityStart);
        dest.writeString(this.effectiveDelayHours);
        dest.writeInt(this.effectiveType);
        dest.writeInt(this.holidaysAvailable);
    }

    /**
     * Rebuilds the entity in writeToParcel's exact order. Each nested list is created through its
     * element type's CREATOR, so those types must keep a matching layout.
     */
    protected GoodsListEntity(Parcel in) {
        this.tagIds = in.readString();
        this.numIid = in.readLong();
        this.title = in.readString();
        this.cid = in.readLong();
        this.promotionCid = in.readLong();
        this.desc = in.readString();
        this.outerId = in.readString();
        this.outerBuyUrl = in.readString();
        this.created = in.readString();
        this.isVirtual = in.readByte() != 0;
        this.isLock = in.readByte() != 0;
        this.isListing = in.readByte() != 0;
        this.detailUrl = in.readString();
        this.picUrl = in.readString();
        this.picThumbUrl = in.readString();
        this.shareUrl = in.readString();
        this.soldNum = in.readLong();
        this.num = in.readLong();
        this.price = in.readDouble();
        this.postFee = in.readDouble();
        this.skus = in.createTypedArrayList(SkuEntity.CREATOR);
        this.itemImgs = in.createTypedArrayList(ItemImgEntity.CREATOR);
        this.itemTags = in.createTypedArrayList(GoodsTagEntity.CREATOR);
        this.itemType = in.readInt();
        this.supplierItem = in.readByte() != 0;
        this.hasComponent = in.readByte() != 0;
        this.templateId = in.readInt();
        this.templateTitle = in.readString();
        this.autoListingTime = in.readString();
        this.joinLevelDiscount = in.readString();
        this.messages = in.createTypedArrayList(GoodsMemoEntity.CREATOR);
        this.postType = in.readInt();
        this.deliveryTemplateFee = in.readString();
        this.deliveryTempalteId = in.readLong();
        this.deliveryTempalteNmae = in.readString();
        this.purchaseRight = in.readInt();
        this.umpTags = in.createStringArrayList();
        this.umpLevels = in.createStringArrayList();
        this.umpTagsText = in.createStringArrayList();
        this.umpLevelsText = in.createStringArrayList();
        this.virtualType = in.readInt();
        this.itemValidityEnd = in.readString();
        this.itemValidityStart = in.readString();
        this.effectiveDelayHours = in.readString();
        this.effectiveType = in.readInt();
        this.holidaysAvailable = in.readInt();
    }

    /**
     * Android finds this CREATOR by name when unparceling GoodsListEntity objects or arrays of
     * them.
     */
    public static final Parcelable.Creator<GoodsListEntity> CREATOR = new Parcelable.Creator<GoodsListEntity>() {
        @Override
        public GoodsListEntity createFromParcel(Parcel source) {
            return new GoodsListEntity(source);
        }

        @Override
        public GoodsListEntity[] newArray(int size) {
            return new GoodsListEntity[size];
        }
    };
}
