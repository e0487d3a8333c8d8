/*
 * Carries one goods record as mapped from JSON and moves it between Android components through a
 * hand-written Parcel format. The Parcel constructor and writeToParcel must list the same fields
 * in the same order with matching types. toSkuInfo reuses SkuEntity's Parcel constructor to turn
 * the whole goods record into a single SKU.
 */
package com.dornevik.kdt.business.store.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.Html;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.biz.wsc.api.entity.GoodsTagEntity;

import java.util.List;

@Keep
public class GoodsListEntity implements Parcelable {
    public final static int FENXIAO_PRODUCT = 10;
    @SerializedName("tag_ids")
    public String tagIds;
    @SerializedName("num_iid")
    public long numIid;
    /**
     * Private, unlike the other fields. Gson still fills it by reflection, and callers only see it
     * through getTitle.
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
    public String autoListingTime; //定时上架时间
    @SerializedName("join_level_discount")
    public String joinLevelDiscount;//参与会员折扣
    @SerializedName("messages")
    public List<GoodsMemoEntity> messages; //留言
    /**
     * 运费设置方式
     */
    @SerializedName("post_type")
    public int postType;
    /**
     * 运费模板运费金额
     */
    @SerializedName("delivery_template_fee")
    public String deliveryTemplateFee;
    /**
     * 运费模板id
     */
    @SerializedName("delivery_template_id")
    public long deliveryTempalteId;
    /**
     *  使用运费模板 名字
     */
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

    //虚拟商品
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

    /**
     * Mirrors writeToParcel field for field. Adding, removing or reordering a field on one side
     * without the other corrupts everything read after it.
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
        // Booleans travel as one byte, where 1 is true and any non-zero byte reads back as true.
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
        // Pairs with writeTypedList: a null list written there comes back as null here, not as an
        // empty list.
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
        // String lists use the Parcel string-list pair, which also keeps null as null.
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

    public String getTitle() {
        // Decodes HTML entities and drops markup on every call. For example, a stored "A&amp;B" is
        // returned as "A&B".
        return Html.fromHtml(this.title).toString();
    }

    public boolean isMultiSKUs() {
        // Looks only at the first SKU. The goods count as multi-SKU when that SKU's property text
        // holds a ';' separator (for example "a;b"). A null or empty list gives false.
        return skus != null && !skus.isEmpty() && skus.get(0).propertiesName.contains(";");
    }

    /**
     * 把{@link GoodsListEntity} 转换为{@link SkuEntity}
     */
    public SkuEntity toSkuInfo() {
        // Writes values into a scratch Parcel in the sequence SkuEntity(Parcel) reads them.
        // Reordering any write shifts every value after it into the wrong field.
        Parcel p = Parcel.obtain();
        p.writeString(outerId);
        // Zeros and empty strings fill the slots that have no counterpart on a goods record.
        p.writeLong(0);
        p.writeLong(numIid);
        p.writeLong(num);
        p.writeString("");
        p.writeString("");
        p.writeLong(0);
        // Price is narrowed from double to float here, so large or finely fractional prices can
        // lose precision.
        p.writeFloat((float) price);
        // The creation time fills two consecutive string slots.
        p.writeString(created);
        p.writeString(created);
        // Rewinds to the start so the constructor reads what was just written rather than starting
        // at the end.
        p.setDataPosition(0);
        SkuEntity entity = new SkuEntity(p);
        // Returns the Parcel to the pool once SkuEntity has read its values.
        p.recycle();
        return entity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Its field order is the contract that GoodsListEntity(Parcel) reads back. Keep the two in
     * step.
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
}
