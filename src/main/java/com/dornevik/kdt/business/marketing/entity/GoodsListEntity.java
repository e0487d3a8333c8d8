/*
 * Holds one goods record that Gson fills from the JSON keys named in @SerializedName, and carries
 * it between Android components as a Parcelable. The Parcel constructor reads fields in exactly
 * the order writeToParcel writes them, so a field that is added, removed or moved must change in
 * both places at the same step. getTitle gives a plain-text title, toSkuInfo builds a single
 * SkuEntity from the item's own fields by replaying SkuEntity's parcel layout, and isMultiSKUs
 * looks only at the first SKU.
 */
package com.dornevik.kdt.business.marketing.entity;

import com.youzan.mobile.biz.wsc.api.entity.GoodsTagEntity;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.Html;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class GoodsListEntity implements Parcelable {

    public static final int FENXIAO_PRODUCT = 10;

    @SerializedName("tag_ids")
    public String tagIds;
    @SerializedName("num_iid")
    public long numIid;

    /**
     * Kept private so that reads go through getTitle and its HTML decoding, while Gson and the
     * parcel code still set and copy the raw markup.
     */
    private String title;
    public long cid;
    @SerializedName("promotion_cid")
    public long promotionCid;
    public String desc;
    @SerializedName("outer_id")
    public String outerId;
    @SerializedName("outer_buy_url")
    public String outerBuyUrl;
    public String created;
    @SerializedName("is_virtual")
    public boolean isVirtual;
    @SerializedName("is_lock")
    public boolean isLock;
    @SerializedName("is_listing")
    public boolean isListing;
    @SerializedName("detail_url")
    public String detailUrl;
    @SerializedName("pic_url")
    public String picUrl;
    @SerializedName("pic_thumb_url")
    public String picThumbUrl;
    @SerializedName("share_url")
    public String shareUrl;
    @SerializedName("sold_num")
    public long soldNum;
    public long num;
    public double price;
    @SerializedName("post_fee")
    public double postFee;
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

    // 特殊虚拟商品
    @SerializedName("virtual_type")
    public int virtualType;

    @SerializedName("item_validity_end")
    public String itemValidityEnd;

    @SerializedName("item_validity_start")
    public String itemValidityStart;

    // 生效时间延迟
    @SerializedName("effective_delay_hours")
    public String effectiveDelayHours;

    // 生效方式
    @SerializedName("effective_type")
    public int effectiveType;

    // 节假日是否可用
    @SerializedName("holidays_available")
    public int holidaysAvailable;
    /**
     * Html.fromHtml parses tags and entities, and toString drops the styling spans, so a stored "A
     * &amp; <b>B</b>" comes back as "A & B".
     */
    public String getTitle() {
        return Html.fromHtml(title).toString();
    }



    /**
     * Booleans come back from single bytes, where any nonzero byte means true. Lists are rebuilt
     * through their element type's CREATOR, so each element class must keep its own read and write
     * order in step as well.
     */
    protected GoodsListEntity(Parcel in) {
        tagIds = in.readString();
        numIid = in.readLong();
        title = in.readString();
        cid = in.readLong();
        promotionCid = in.readLong();
        desc = in.readString();
        outerId = in.readString();
        outerBuyUrl = in.readString();
        created = in.readString();
        isVirtual = in.readByte() != 0;
        isLock = in.readByte() != 0;
        isListing = in.readByte() != 0;
        detailUrl = in.readString();
        picUrl = in.readString();
        picThumbUrl = in.readString();
        shareUrl = in.readString();
        soldNum = in.readLong();
        num = in.readLong();
        price = in.readDouble();
        postFee = in.readDouble();
        // createTypedArrayList returns null when writeTypedList was given a null list, so a null
        // skus value survives the round trip as null rather than as an empty list.
        skus = in.createTypedArrayList(SkuEntity.CREATOR);
        itemImgs = in.createTypedArrayList(ItemImgEntity.CREATOR);
        itemTags = in.createTypedArrayList(GoodsTagEntity.CREATOR);
        itemType = in.readInt();
        supplierItem = in.readByte() != 0;
        hasComponent = in.readByte() != 0;
        templateId = in.readInt();
        templateTitle = in.readString();
        autoListingTime = in.readString();
        joinLevelDiscount = in.readString();
        messages = in.createTypedArrayList(GoodsMemoEntity.CREATOR);
        postType = in.readInt();
        deliveryTemplateFee = in.readString();
        deliveryTempalteId = in.readLong();
        deliveryTempalteNmae = in.readString();
        purchaseRight = in.readInt();
        umpTags = in.createStringArrayList();
        umpLevels = in.createStringArrayList();
        umpTagsText = in.createStringArrayList();
        umpLevelsText = in.createStringArrayList();
        virtualType = in.readInt();
        itemValidityEnd = in.readString();
        itemValidityStart = in.readString();
        effectiveDelayHours = in.readString();
        effectiveType = in.readInt();
        holidaysAvailable = in.readInt();
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel. newArray only
     * allocates the array and leaves its slots null.
     */
    public static final Creator<GoodsListEntity> CREATOR = new Creator<GoodsListEntity>() {
        @Override
        public GoodsListEntity createFromParcel(Parcel in) {
            return new GoodsListEntity(in);
        }

        @Override
        public GoodsListEntity[] newArray(int size) {
            return new GoodsListEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero declares that the flattened form contains no file descriptors.
        return 0;
    }

    /**
     * Each boolean is written as one byte, 1 or 0, which the Parcel constructor turns back with a
     * nonzero test.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tagIds);
        dest.writeLong(numIid);
        dest.writeString(title);
        dest.writeLong(cid);
        dest.writeLong(promotionCid);
        dest.writeString(desc);
        dest.writeString(outerId);
        dest.writeString(outerBuyUrl);
        dest.writeString(created);
        dest.writeByte((byte) (isVirtual ? 1 : 0));
        dest.writeByte((byte) (isLock ? 1 : 0));
        dest.writeByte((byte) (isListing ? 1 : 0));
        dest.writeString(detailUrl);
        dest.writeString(picUrl);
        dest.writeString(picThumbUrl);
        dest.writeString(shareUrl);
        dest.writeLong(soldNum);
        dest.writeLong(num);
        dest.writeDouble(price);
        dest.writeDouble(postFee);
        dest.writeTypedList(skus);
        dest.writeTypedList(itemImgs);
        dest.writeTypedList(itemTags);
        dest.writeInt(itemType);
        dest.writeByte((byte) (supplierItem ? 1 : 0));
        dest.writeByte((byte) (hasComponent ? 1 : 0));
        dest.writeInt(templateId);
        dest.writeString(templateTitle);
        dest.writeString(autoListingTime);
        dest.writeString(joinLevelDiscount);
        dest.writeTypedList(messages);
        dest.writeInt(postType);
        dest.writeString(deliveryTemplateFee);
        dest.writeLong(deliveryTempalteId);
        dest.writeString(deliveryTempalteNmae);
        dest.writeInt(purchaseRight);
        dest.writeStringList(umpTags);
        dest.writeStringList(umpLevels);
        dest.writeStringList(umpTagsText);
        dest.writeStringList(umpLevelsText);
        dest.writeInt(virtualType);
        dest.writeString(itemValidityEnd);
        dest.writeString(itemValidityStart);
        dest.writeString(effectiveDelayHours);
        dest.writeInt(effectiveType);
        dest.writeInt(holidaysAvailable);
    }

    /**
     * Builds an SKU for an item with no SKU list of its own. The values are written in the order
     * SkuEntity(Parcel) reads them: outerId, skuId 0, numIid, quantity from num, empty
     * propertiesName and propertiesNameJson, withHoldQuantity 0, price, then created twice to fill
     * both created and modified.
     */
    public SkuEntity toSkuInfo() {
        final Parcel itemParcel = Parcel.obtain();
        itemParcel.writeString(outerId);
        itemParcel.writeLong(0L);
        itemParcel.writeLong(numIid);
        itemParcel.writeLong(num);
        itemParcel.writeString("");
        itemParcel.writeString("");
        itemParcel.writeLong(0L);
        // SkuEntity stores price as a float, so the double is narrowed and can lose digits; for
        // example 0.1 becomes the nearest float, 0.100000001490116….
        itemParcel.writeFloat((float)price);
        itemParcel.writeString(created);
        itemParcel.writeString(created);
        // Rewinds to the start. Without it the constructor would begin reading at the end of the
        // written data.
        itemParcel.setDataPosition(0);
        SkuEntity info = new SkuEntity(itemParcel);
        // The parcel goes back to the pool only after the constructor has read every value out,
        // and the SkuEntity keeps those values, not the parcel.
        itemParcel.recycle();
        return info;
    }

    /**
     * True only when skus is non-null and non-empty and the first SKU's propertiesName contains
     * ";". For example, "color:red;size:L" gives true and "color:red" gives false. Later SKUs are
     * never examined.
     */
    public boolean isMultiSKUs() {
        return skus != null && !skus.isEmpty() && skus.get(0).propertiesName.contains(";");
    }
}
