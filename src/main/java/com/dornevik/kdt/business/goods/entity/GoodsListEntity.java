/*
 * Holds one goods entry, filled by Gson from the snake_case keys given in @SerializedName and
 * passed between Android components as a Parcelable. writeToParcel and the Parcel constructor walk
 * the same fields in the same order. Booleans travel as single bytes, the price-limit map as a
 * count followed by key/value pairs, and the e-card object goes last. The class also derives other
 * views of itself: a plain-text title, a one-row SkuEntity built through a scratch Parcel, a
 * lighter SimpleGoodsModel, and item-type and multi-SKU checks.
 */
package com.dornevik.kdt.business.goods.entity;

import android.os.Parcel;
import com.youzan.mobile.biz.wsc.api.entity.GoodsMemoEntity;
import com.youzan.mobile.biz.wsc.api.entity.GoodsTagEntity;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.Html;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class GoodsListEntity implements Parcelable {

    /** 微认证-员工分销
     * */
    public static final int FENXIAO_PRODUCT = 10;
    /**
     * 微认证-店铺会员卡
     */
    public static final int MEMBER_CARD_PRODUCT = 20;

    /**
     * Numeric id of the goods. It is the only field toString prints, and both toSkuInfo and
     * simplify copy it.
     */
    @SerializedName("num_iid")
    public long numIid;
    public String alias;
    @SerializedName("tag_ids")
    public String tagIds;
    /**
     * Private and stored raw, so it may hold HTML markup. getTitle strips that markup, while
     * parceling and simplify pass the raw string on unchanged.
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
    // 锁定该商品是否能修改, 当商品列表请求 is_lock = 0 时, 该字段才有意义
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
    /**
     * Copied as-is into the SkuEntity built by toSkuInfo and into the SimpleGoodsModel from
     * simplify.
     */
    public long num;
    public double price;
    @SerializedName("post_fee")
    public double postFee;
    public List<SkuEntity> skus;
    @SerializedName("item_imgs")
    public List<ItemImgEntity> itemImgs;
    @SerializedName("item_tags")
    public List<GoodsTagEntity> itemTags;
    /**
     * isFenxiao compares this against FENXIAO_PRODUCT (10) and isMemberCard against
     * MEMBER_CARD_PRODUCT (20); any other value makes both return false.
     */
    @SerializedName("item_type")
    public int itemType;
    @SerializedName("is_supplier_item")
    public boolean supplierItem; // 直接分销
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
    // 微商城邮费设置,1:统一邮费
    @SerializedName("post_type")
    public int postType;
    // 微商城邮费设置:邮费
    @SerializedName("delivery_template_fee")
    public String deliveryTemplateFee;
    // 快递模板Id
    @SerializedName("delivery_template_id")
    public long deliveryTemplateId;
    // 快递模板名称
    @SerializedName("delivery_template_name")
    public String deliveryTemplateName;
    // 快递模板计费方式  1:按件计费,2:按重量计费
    @SerializedName("delivery_template_valuation_type")
    public int deliveryTemplateValuationType;
    // 商品重量 ,统一邮费，单位G
    @SerializedName("item_weight")
    public float itemWeight;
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
    /**
     * Both constructors start this as an empty HashMap. writeToParcel depends on it being non-null
     * because it calls size() before writing the entries.
     */
    @SerializedName("fx_goods_retail_price_limitation")
    public Map<String, GoodsPriceLimitEntity> goodsRetailPriceLimit;
    @SerializedName("stock_locked")
    public int stockLocked;
    /**
     * Parceled with writeValue/readValue, which record a type tag with the value, so a null e-card
     * round-trips as null.
     */
    @SerializedName("e_card")
    public ECardEntity eCardEntity;

    /**
     * Only pre-creates the price-limit map, so the map is empty rather than null when the response
     * has no such key.
     */
    public GoodsListEntity() {
        goodsRetailPriceLimit = new HashMap<>();
    }

    /**
     * Runs the stored title through Html.fromHtml, so tags are dropped and entities resolved; for
     * example "A &amp; B" comes back as "A & B".
     */
    public String getTitle() {
        return Html.fromHtml(title).toString();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel carries no field
     * names, so adding, removing or reordering a field on one side only shifts every later read.
     */
    protected GoodsListEntity(Parcel in) {
        goodsRetailPriceLimit = new HashMap<>();
        alias = in.readString();
        tagIds = in.readString();
        numIid = in.readLong();
        title = in.readString();
        cid = in.readLong();
        promotionCid = in.readLong();
        desc = in.readString();
        outerId = in.readString();
        outerBuyUrl = in.readString();
        created = in.readString();
        // Each boolean is one byte, and any non-zero byte reads back as true.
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
        // Each element type's CREATOR rebuilds its typed list. A null list written by
        // writeTypedList comes back as null here, not as an empty list.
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
        deliveryTemplateId = in.readLong();
        deliveryTemplateName = in.readString();
        deliveryTemplateValuationType = in.readInt();
        itemWeight = in.readFloat();
        purchaseRight = in.readInt();
        umpTags = in.createStringArrayList();
        umpLevels = in.createStringArrayList();
        umpTagsText = in.createStringArrayList();
        umpLevelsText = in.createStringArrayList();
        virtualType = in.readInt();
        stockLocked = in.readInt();
        // The count read here sizes a new HashMap, which replaces the empty one made at the top.
        // With two entries the parcel holds 2, key, value, key, value.
        int pricelimitSize = in.readInt();
        goodsRetailPriceLimit = new HashMap<>(pricelimitSize);
        for (int i = 0; i < pricelimitSize; ++i) {
            String key = in.readString();
            // readParcelable first reads the class name stored by writeParcelable, so this class
            // loader is passed to resolve GoodsPriceLimitEntity.
            GoodsPriceLimitEntity value = in.readParcelable(GoodsPriceLimitEntity.class.getClassLoader());
            goodsRetailPriceLimit.put(key, value);
        }
        eCardEntity = (ECardEntity) in.readValue(ECardEntity.class.getClassLoader());
    }

    /**
     * Each write pairs with the read at the same position in the Parcel constructor. The flags
     * argument is passed on only to the nested price-limit values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(alias);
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
        // writeTypedList accepts null and marks it so the reader returns null. Each element is
        // written by its own writeToParcel.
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
        dest.writeLong(deliveryTemplateId);
        dest.writeString(deliveryTemplateName);
        dest.writeInt(deliveryTemplateValuationType);
        dest.writeFloat(itemWeight);
        dest.writeInt(purchaseRight);
        dest.writeStringList(umpTags);
        dest.writeStringList(umpLevels);
        dest.writeStringList(umpTagsText);
        dest.writeStringList(umpLevelsText);
        dest.writeInt(virtualType);
        dest.writeInt(stockLocked);
        // The count goes first, then each entry as key followed by value, which is the shape the
        // constructor's loop expects. HashMap iteration order does not matter because the reader
        // puts each pair back by key.
        dest.writeInt(goodsRetailPriceLimit.size());
        for (Map.Entry<String, GoodsPriceLimitEntity> entry : goodsRetailPriceLimit.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeParcelable(entry.getValue(), flags);
        }
        dest.writeValue(eCardEntity);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds instances and arrays through this public static field, which must be named
     * CREATOR.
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

    /**
     * Builds one SkuEntity by writing a hand-made record into a pooled Parcel and passing it to
     * SkuEntity's Parcel constructor. The sequence of strings, longs, a double and ints must match
     * what that constructor reads. Only outerId, numIid, num, price and created come from this
     * goods; every other slot is zero or an empty string.
     */
    public SkuEntity toSkuInfo() {
        Parcel dest = Parcel.obtain();
        dest.writeString(this.outerId);
        dest.writeLong(0);
        dest.writeLong(this.numIid);
        dest.writeLong(this.num);
        dest.writeString("");
        dest.writeString("");
        dest.writeLong(0);
        dest.writeDouble(this.price);
        dest.writeInt(0);
        dest.writeString(this.created);
        dest.writeString(this.created);
        dest.writeInt(0);

        // Rewinds to the start so the SkuEntity constructor reads from the first value written,
        // not from the end of the data.
        dest.setDataPosition(0);

        SkuEntity skuInfo = new SkuEntity(dest);

        // dest came from Parcel.obtain, so it is recycled once the SkuEntity has read it, and must
        // not be touched afterwards.
        dest.recycle();
        return skuInfo;
    }

    @SuppressWarnings("SimplifiableIfStatement")
    public boolean isMemberCard() {
        return itemType == MEMBER_CARD_PRODUCT;
    }

    @SuppressWarnings("SimplifiableIfStatement")
    public boolean isFenxiao() {
        return itemType == FENXIAO_PRODUCT;
    }

    /**
     * Returns false for a null or empty SKU list. Otherwise it checks only the first SKU: a
     * propertiesName of "a;b" gives true and "a" gives false.
     */
    public boolean isMultiSKUs() {
        if (skus == null || skus.isEmpty()) {
            return false;
        }
        SkuEntity skuEntity = skus.get(0);
        return skuEntity.propertiesName.contains(";");
    }

    /**
     * Prints only numIid, for example GoodsListEntity{numIid=42}.
     */
    @Override
    public String toString() {
        return "GoodsListEntity{" +
                "numIid=" + numIid +
                '}';
    }

    /**
     * Copies seven fields into a new SimpleGoodsModel. The title is copied raw rather than through
     * getTitle, so any HTML in it is kept.
     */
    public SimpleGoodsModel simplify() {
        SimpleGoodsModel simpleGoodsModel = new SimpleGoodsModel();
        simpleGoodsModel.picThumbUrl = picThumbUrl;
        simpleGoodsModel.soldNum = soldNum;
        simpleGoodsModel.num = num;
        simpleGoodsModel.title = title;
        simpleGoodsModel.price = price;
        simpleGoodsModel.numIid = numIid;
        simpleGoodsModel.isLock = isLock;
        return simpleGoodsModel;
    }
}
