/*
 * Models one goods item as a Gson-filled Parcelable with ids, title, prices, stock, SKUs, images,
 * delivery and category data, and many flags. Helpers classify the item by itemType or its first
 * SKU, decode the HTML title, and derive smaller objects: simplify copies a few fields into a
 * SimpleGoodsModel, and toSkuInfo writes values into a temporary Parcel and hands it to
 * SkuEntity's Parcel constructor. writeToParcel and the protected Parcel constructor share one
 * fixed order, with marker bytes for nullable numbers and Booleans, so a field added to one must
 * be added at the same place in the other.
 */
package com.youzan.mobile.biz.wsc.api.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.Html;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.biz.wsc.component.categorypicker.CategoryProperty;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class GoodsListEntity implements Parcelable {

    /**
     * itemType codes; isFenxiao compares against the literal 10, the same value as
     * FENXIAO_PRODUCT.
     */
    public static final int FENXIAO_PRODUCT = 10;
    public static final int MEMBER_CARD_PRODUCT = 20;
    public static final int PERIOD_PRODUCT = 24;
    @SerializedName("tag_ids") public String tagIds;
    /**
     * Gson accepts num_iid or id for this field; if a payload carries both, the value read last is
     * kept.
     */
    @SerializedName(alternate = "id", value = "num_iid") public long numIid;
    public String title;
    public String alias;
    public long cid;
    @SerializedName("promotion_cid") public long promotionCid;
    public String desc;
    @SerializedName("outer_id") public String outerId;
    @SerializedName("outer_buy_url") public String outerBuyUrl;
    public String created;
    @SerializedName("is_virtual") public boolean isVirtual;
    @SerializedName("is_lock") public boolean isLock;
    @SerializedName("is_listing") public boolean isListing;
    @SerializedName("detail_url") public String detailUrl;
    @SerializedName("pic_url") public String picUrl;
    @SerializedName("pic_thumb_url") public String picThumbUrl;
    @SerializedName("share_url") public String shareUrl;
    @SerializedName("sold_num") public long soldNum;
    /**
     * Filled from num, or from stock when the payload uses that key instead.
     */
    @SerializedName(alternate = "stock", value = "num") public long num;
    public double price;
    /**
     * Boxed so an absent guide price stays null; writeToParcel preserves that null through a
     * marker byte.
     */
    @SerializedName("minGuidePrice") public Long minGuidePrice;
    @SerializedName("maxGuidePrice") public Long maxGuidePrice;
    @SerializedName("post_fee") public double postFee;
    public List<SkuEntity> skus;
    @SerializedName("item_imgs") public List<ItemImgEntity> itemImgs;
    @SerializedName("video") public GoodsVideoEntity videoEntity;
    @SerializedName("item_tags") public List<GoodsTagEntity> itemTags;
    @SerializedName("item_type") public int itemType;
    @SerializedName("is_supplier_item") public boolean supplierItem;
    @SerializedName("has_component") public boolean hasComponent;
    @SerializedName("template_id") public int templateId;
    @SerializedName("template_title") public String templateTitle;
    @SerializedName("auto_listing_time") public String autoListingTime;
    @SerializedName("join_level_discount") public String joinLevelDiscount;
    @SerializedName("messages") public List<GoodsMemoEntity> messages;
    @SerializedName("post_type") public int postType;
    @SerializedName("delivery_template_fee") public String deliveryTemplateFee;
    @SerializedName("delivery_template_id") public long deliveryTemplateId;
    @SerializedName("delivery_template_name") public String deliveryTemplateName;
    @SerializedName("delivery_template_valuation_type") public int deliveryTemplateValuationType;
    @SerializedName("item_weight") public float itemWeight;
    @SerializedName("purchase_right") public int purchaseRight;
    @SerializedName("ump_tags") public List<String> umpTags;
    @SerializedName("ump_level") public List<String> umpLevels;
    @SerializedName("ump_tags_text") public List<String> umpTagsText;
    @SerializedName("ump_level_text") public List<String> umpLevelsText;
    @SerializedName("virtual_type") public int virtualType;
    @SerializedName("stock_locked") public int stockLocked;
    @SerializedName("e_card") public ECardEntity eCardEntity;
    @SerializedName("mark_code") public String markCode;
    @SerializedName("catering") public CateringEntity cateringEntity;
    /**
     * Boxed Booleans keep three states (null, true and false), which the Parcel code stores as
     * bytes 0, 1 and 2.
     */
    @SerializedName("city_delivery") public Boolean cityDelivery;
    @SerializedName("express") public Boolean express;
    @SerializedName("self_pick") public Boolean selfPick;
    @SerializedName("haitao") public HaiTaoEntity haiTaoEntity;
    @SerializedName("leaf_category_id") public Long leafCategoryId;
    @SerializedName("full_category_names") public List<String> fullCategoryNames;
    @SerializedName("display_on_shop_count") public int displayOnShopCount;
    @SerializedName("parent_goods_id") public long parentGoodsId;
    @SerializedName("parent_kdt_id") public long parentKdtId;
    @SerializedName("parent_quantity") public long parentQuantity;
    @SerializedName("new_sku_json") public NewSkuEntity newSkuEntity;
    @SerializedName("pro_name") public String proName;
    @SerializedName("val_name") public String valName;
    @SerializedName("kuaishou_share_url") public String kuaishouShareUrl;
    @SerializedName("recommend_reason") public String recommendReason;
    @SerializedName("algs") public String algs;
    @SerializedName("category_pro_val") public GoodsPubParams properties;
    @SerializedName("heavy_continued") public boolean heavyContinued;
    @SerializedName("cakeBaking") public TeaBakeEntity cakeBaking;
    @SerializedName("supplierKdtId") public Long supplierKdtId;
    @SerializedName("createdType") public Integer createdType;
    @SerializedName("branchKdtName") public String branchKdtName;
    @SerializedName("verifyStatus") public Integer verifyStatus;
    @SerializedName("verifyRejectionMsg") public String verifyRejectionMsg;
    @SerializedName("support_unconditional_return") public Boolean supportUnconditionalReturn;
    /**
     * Starts as an empty map. writeToParcel does not write this field, so an instance rebuilt from
     * a Parcel keeps the empty map from this initializer.
     */
    @SerializedName("fx_goods_retail_price_limitation") public Map<String, GoodsPriceLimitEntity> goodsRetailPriceLimit = new HashMap<>();
    @SerializedName("support_quick_refund") public Boolean supportQuickRefund;
    @SerializedName("propModels") public String goodsPropertyDTOListStr;

    /**
     * Passes title through Html.fromHtml and returns the plain text, so tags are dropped and
     * entities are decoded, e.g. "a &amp; b" becomes "a & b".
     */
    public String getTitle() {
        return Html.fromHtml(title).toString();
    }

    public boolean isFenxiao() {
        return itemType == 10;
    }

    public boolean isMemberCard() {
        return this.itemType == MEMBER_CARD_PRODUCT;
    }

    /**
     * Looks only at the first SKU: true when its propertiesName contains a semicolon, e.g. "a;b"
     * gives true and "a" gives false. A null or empty list gives false.
     */
    public boolean isMultiSKUs() {
        return skus != null && !skus.isEmpty() && skus.get(0)
                .propertiesName.contains(";");
    }

    public boolean isPeriodGoods() {
        return this.itemType == PERIOD_PRODUCT;
    }

    /**
     * Copies seven fields into a new SimpleGoodsModel. title is copied as stored, not through
     * getTitle, so any HTML in it is kept.
     */
    public SimpleGoodsModel simplify() {

        SimpleGoodsModel itemModel = new SimpleGoodsModel();
        itemModel.picThumbUrl = this.picThumbUrl;
        itemModel.soldNum = this.soldNum;
        itemModel.num = this.num;
        itemModel.title = this.title;
        itemModel.price = this.price;
        itemModel.numIid = this.numIid;
        itemModel.isLock = this.isLock;
        return itemModel;
    }

    /**
     * Builds a SkuEntity by writing values into a pooled Parcel in the order SkuEntity's Parcel
     * constructor reads them, then letting that constructor read them back. This sequence must
     * follow any change to that constructor's read order.
     */
    public SkuEntity toSkuInfo() {
        Parcel in = Parcel.obtain();
        in.writeString(outerId);
        // Fixed filler values (zero longs and empty strings) occupy the slots between the item's
        // own values so later reads stay aligned.
        in.writeLong(0);
        in.writeLong(numIid);
        in.writeLong(num);
        in.writeString("");
        in.writeString("");
        in.writeLong(0);
        // price is narrowed from double to float here and may lose precision, e.g. 0.1 becomes
        // about 0.100000001.
        in.writeFloat((float) price);
        // created is written twice, filling two consecutive string slots.
        in.writeString(created);
        in.writeString(created);
        // Rewinds to the start so the SkuEntity constructor reads from the first value written
        // rather than from the end.
        in.setDataPosition(0);

        SkuEntity skuEntity = new SkuEntity(in);
        // The parcel is recycled only after the constructor has finished reading from it.
        in.recycle();
        return skuEntity;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the wire format: the Parcel constructor reads the same order, and one
        // mismatch shifts every later read.
        dest.writeString(this.tagIds);
        dest.writeLong(this.numIid);
        dest.writeString(this.title);
        dest.writeString(this.alias);
        dest.writeLong(this.cid);
        dest.writeLong(this.promotionCid);
        dest.writeString(this.desc);
        dest.writeString(this.outerId);
        dest.writeString(this.outerBuyUrl);
        dest.writeString(this.created);
        // Primitive booleans become one byte each, 1 for true and 0 for false.
        dest.writeByte((byte) (this.isVirtual ? 1 : 0));
        dest.writeByte((byte) (this.isLock ? 1 : 0));
        dest.writeByte((byte) (this.isListing ? 1 : 0));
        dest.writeString(this.detailUrl);
        dest.writeString(this.picUrl);
        dest.writeString(this.picThumbUrl);
        dest.writeString(this.shareUrl);
        dest.writeLong(this.soldNum);
        dest.writeLong(this.num);
        dest.writeDouble(this.price);
        // Nullable Long: marker 0 alone for null, or marker 1 followed by the value; e.g.
        // minGuidePrice 1500 writes 1, then 1500.
        if (minGuidePrice == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.minGuidePrice);
        }
        if (maxGuidePrice == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.maxGuidePrice);
        }
        dest.writeDouble(this.postFee);
        // Typed lists store a count and then each element's own data; a null list is written so
        // that createTypedArrayList reads it back as null.
        dest.writeTypedList(this.skus);
        dest.writeTypedList(this.itemImgs);
        // writeParcelable stores the class name ahead of the object so the reader can rebuild the
        // right type; a null value is also allowed.
        dest.writeParcelable(this.videoEntity, flags);
        dest.writeTypedList(this.itemTags);
        dest.writeInt(this.itemType);
        dest.writeByte((byte) (this.supplierItem ? 1 : 0));
        dest.writeByte((byte) (this.hasComponent ? 1 : 0));
        dest.writeInt(this.templateId);
        dest.writeString(this.templateTitle);
        dest.writeString(this.autoListingTime);
        dest.writeString(this.joinLevelDiscount);
        dest.writeTypedList(this.messages);
        dest.writeInt(this.postType);
        dest.writeString(this.deliveryTemplateFee);
        dest.writeLong(this.deliveryTemplateId);
        dest.writeString(this.deliveryTemplateName);
        dest.writeInt(this.deliveryTemplateValuationType);
        dest.writeFloat(this.itemWeight);
        dest.writeInt(this.purchaseRight);
        // String lists keep their order and null entries; createStringArrayList reads them back in
        // the same order.
        dest.writeStringList(this.umpTags);
        dest.writeStringList(this.umpLevels);
        dest.writeStringList(this.umpTagsText);
        dest.writeStringList(this.umpLevelsText);
        dest.writeInt(this.virtualType);
        dest.writeInt(this.stockLocked);
        dest.writeParcelable(this.eCardEntity, flags);
        dest.writeString(this.markCode);
        dest.writeParcelable(this.cateringEntity, flags);
        // Tri-state byte: null writes 0, true writes 1 and false writes 2; e.g. cityDelivery false
        // writes 2.
        dest.writeByte((byte) (cityDelivery == null ? 0 : cityDelivery ? 1 : 2));
        dest.writeByte((byte) (express == null ? 0 : express ? 1 : 2));
        dest.writeByte((byte) (selfPick == null ? 0 : selfPick ? 1 : 2));
        dest.writeParcelable(this.haiTaoEntity, flags);
        // Same marker scheme as the guide prices: 0 for null, or 1 followed by the long.
        if (leafCategoryId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.leafCategoryId);
        }
        dest.writeStringList(this.fullCategoryNames);
        dest.writeInt(this.displayOnShopCount);
        dest.writeLong(this.parentGoodsId);
        dest.writeLong(this.parentKdtId);
        dest.writeLong(this.parentQuantity);
        dest.writeParcelable(this.newSkuEntity, flags);
        dest.writeString(this.proName);
        dest.writeString(this.valName);
        dest.writeString(this.kuaishouShareUrl);
        dest.writeString(this.recommendReason);
        dest.writeString(this.algs);
        dest.writeParcelable(this.properties, flags);
        dest.writeByte((byte) (this.heavyContinued ? 1 : 0));
        dest.writeParcelable(this.cakeBaking, flags);
        if (supplierKdtId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.supplierKdtId);
        }
        // Nullable Integer fields use the same marker scheme, with an int after marker 1.
        if (createdType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.createdType);
        }
        dest.writeString(this.branchKdtName);
        if (verifyStatus == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.verifyStatus);
        }
        dest.writeString(this.verifyRejectionMsg);
        // Same 0/1/2 encoding as cityDelivery, applied to the two refund flags.
        dest.writeByte((byte) (supportUnconditionalReturn == null ? 0 : supportUnconditionalReturn ? 1 : 2));
        dest.writeByte((byte) (supportQuickRefund == null ? 0 : supportQuickRefund ? 1 : 2));
        // The last value in the parcel; the constructor also reads it last.
        dest.writeString(this.goodsPropertyDTOListStr);
    }

    /**
     * No-argument constructor through which Gson creates instances, so the map initializer on
     * goodsRetailPriceLimit runs.
     */
    public GoodsListEntity() {
    }

    /**
     * Reads every value in writeToParcel order. Field initializers run before this body, so
     * goodsRetailPriceLimit holds an empty map afterward.
     */
    protected GoodsListEntity(Parcel in) {
        this.tagIds = in.readString();
        this.numIid = in.readLong();
        this.title = in.readString();
        this.alias = in.readString();
        this.cid = in.readLong();
        this.promotionCid = in.readLong();
        this.desc = in.readString();
        this.outerId = in.readString();
        this.outerBuyUrl = in.readString();
        this.created = in.readString();
        // Any non-zero byte reads as true, matching the 1 written for true.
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
        // Marker byte 0 means null with no long after it; any other byte means a long follows.
        if (in.readByte() == 0) {
            minGuidePrice = null;
        } else {
            minGuidePrice = in.readLong();
        }
        if (in.readByte() == 0) {
            maxGuidePrice = null;
        } else {
            maxGuidePrice = in.readLong();
        }
        this.postFee = in.readDouble();
        // Each CREATOR rebuilds the list elements; a list written as null comes back as null.
        this.skus = in.createTypedArrayList(SkuEntity.CREATOR);
        this.itemImgs = in.createTypedArrayList(ItemImgEntity.CREATOR);
        // Nested Parcelables are resolved through the given class loader, while the class name
        // stored by writeParcelable decides which type is built.
        this.videoEntity = in.readParcelable(GoodsVideoEntity.class.getClassLoader());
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
        this.deliveryTemplateId = in.readLong();
        this.deliveryTemplateName = in.readString();
        this.deliveryTemplateValuationType = in.readInt();
        this.itemWeight = in.readFloat();
        this.purchaseRight = in.readInt();
        this.umpTags = in.createStringArrayList();
        this.umpLevels = in.createStringArrayList();
        this.umpTagsText = in.createStringArrayList();
        this.umpLevelsText = in.createStringArrayList();
        this.virtualType = in.readInt();
        this.stockLocked = in.readInt();
        this.eCardEntity = in.readParcelable(ECardEntity.class.getClassLoader());
        this.markCode = in.readString();
        this.cateringEntity = in.readParcelable(CateringEntity.class.getClassLoader());
        // Decodes the tri-state byte: 0 becomes null, 1 becomes true, and any other value, such as
        // 2, becomes false.
        byte cityDeliveryByte = in.readByte();
        this.cityDelivery = cityDeliveryByte == 0 ? null : cityDeliveryByte == 1;
        byte expressByte = in.readByte();
        this.express = expressByte == 0 ? null : expressByte == 1;
        byte selfPickByte = in.readByte();
        this.selfPick = selfPickByte == 0 ? null : selfPickByte == 1;
        this.haiTaoEntity = in.readParcelable(HaiTaoEntity.class.getClassLoader());
        if (in.readByte() == 0) {
            leafCategoryId = null;
        } else {
            leafCategoryId = in.readLong();
        }
        this.fullCategoryNames = in.createStringArrayList();
        this.displayOnShopCount = in.readInt();
        this.parentGoodsId = in.readLong();
        this.parentKdtId = in.readLong();
        this.parentQuantity = in.readLong();
        this.newSkuEntity = in.readParcelable(NewSkuEntity.class.getClassLoader());
        this.proName = in.readString();
        this.valName = in.readString();
        this.kuaishouShareUrl = in.readString();
        this.recommendReason = in.readString();
        this.algs = in.readString();
        // Only the class loader comes from CategoryProperty; the object built is of the class
        // whose name writeToParcel stored.
        this.properties = in.readParcelable(CategoryProperty.class.getClassLoader());
        this.heavyContinued = in.readByte() != 0;
        this.cakeBaking = in.readParcelable(TeaBakeEntity.class.getClassLoader());
        if (in.readByte() == 0) {
            supplierKdtId = null;
        } else {
            supplierKdtId = in.readLong();
        }
        // Integer markers work like the Long ones: 0 gives null, and any other byte reads an int.
        if (in.readByte() == 0) {
            createdType = null;
        } else {
            createdType = in.readInt();
        }
        this.branchKdtName = in.readString();
        if (in.readByte() == 0) {
            verifyStatus = null;
        } else {
            verifyStatus = in.readInt();
        }
        this.verifyRejectionMsg = in.readString();
        // Same tri-state decoding as cityDelivery, applied to the two refund flags.
        byte supportReturnByte = in.readByte();
        supportUnconditionalReturn = supportReturnByte == 0 ? null : supportReturnByte == 1;
        byte quickRefundByte = in.readByte();
        supportQuickRefund = quickRefundByte == 0 ? null : quickRefundByte == 1;
        // Read last, matching the final write in writeToParcel.
        this.goodsPropertyDTOListStr = in.readString();
    }

    /**
     * Returns 0, reporting no special contents such as file descriptors in the flattened data.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel framework calls createFromParcel with a parcel positioned at tagIds, and calls
     * newArray to size typed arrays.
     */
    public static final Creator<GoodsListEntity> CREATOR = new Creator<GoodsListEntity>() {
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
