/*
 * Holds one goods record that Gson fills from snake_case JSON keys. It extends LitePal's
 * DataSupport so it can be stored as a database row, and it can also go through Java
 * serialization. Nested data such as SKUs, images, tags and messages stays as raw Gson JsonArray
 * fields. It becomes a typed list only when a getter passes it to JsonUtil.toList. Java
 * serialization skips default field handling: writeObject and readObject stream a fixed subset of
 * fields in a fixed order, so the two methods must always be changed together.
 */
package com.dornevik.kdt.business.goods.entity;

import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.biz.wsc.api.entity.GoodsMemoEntity;
import com.youzan.mobile.biz.wsc.api.entity.GoodsTagEntity;
import com.dornevik.kdt.medium.utils.JsonUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * list item
 */
public class GoodsListItem extends DataSupport implements Serializable {
    /**
     * A stream whose stored UID differs from this value fails to deserialize with
     * InvalidClassException. Keeping the UID while changing the writeObject layout would instead
     * misread old streams without any error.
     */
    private static final long serialVersionUID = 2L;

//    商品类型
    public static final int FENXIAO_PRODUCT = 10;  //分销商品

    private int list;

    private long teamId;

    private String tagId;

    /**
     * Not written by writeObject, so a deserialized copy has 0 here whatever the JSON held.
     */
    @SerializedName("item_type")
    private int itemType;//商品类型


    // 商品ID
    @SerializedName("num_iid")
    private long numIid;

    // 商品名称
    private String title;

    // 商品一级栏目
    private long cid;

    // 商品二级栏目
    @SerializedName("promotion_cid")
    private long promotionCid;

    // 商品描述
    private String desc;

    // 外部编码 (SKU)
    @SerializedName("outer_id")
    private String outerId;

    // 外部购买地址
    @SerializedName("outer_buy_url")
    private String outerBuyUrl;

    // 商品创建日期
    private String created;

    // 是否是虚拟商品
    @SerializedName("is_virtual")
    private boolean isVirtual;

    // 是否是否已锁定（删除）
    @SerializedName("is_lock")
    private boolean isLock;

    // 是否是否在销售中
    @SerializedName("is_listing")
    private boolean isListing;

    // 自动上架时间
    @SerializedName("auto_listing_time")
    private String autoListingTime;

    // 预览页面URL
    @SerializedName("detail_url")
    private String detailUrl;

    // 商品图片地址
    @SerializedName("pic_url")
    private String picUrl;

    // 商品缩略图地址
    @SerializedName("pic_thumb_url")
    private String picThumbUrl;

    // 出售分享链接
    @SerializedName("share_url")
    private String shareUrl;

    // 商品库存
    private long num;

    // 已售数量
    @SerializedName("sold_num")
    private long soldNum;

    // 零售价格
    private double price;

    // 邮费
    @SerializedName("post_fee")
    private double postFee;

    //    子对象--sku
    private JsonArray skus;

    // 子对象--商品图片
    @SerializedName("item_imgs")
    private JsonArray itemImgs;

    //    子对象--商品二维码
    @SerializedName("item_qrcodes")
    private JsonArray itemQrcodes;

    // 子对象--商品tag
    @SerializedName("item_tags")
    private JsonArray itemTags;

    //备注信息
    @SerializedName("messages")
    private JsonArray messages;

    // 模板ID
    @SerializedName("template_id")
    private int templateId;

    // 模版标题
    @SerializedName("template_title")
    private String templateTitle;

    // 会员折扣
    @SerializedName("join_level_discount")
    private String joinLevelDiscount;

    /**
     * 运费模板
     */

    @SerializedName("delivery_template_name")
    private String deliveryTempalteNmae;

    /**
     * The field name is spelled this way in the getter and setter too, so renaming it means
     * renaming the accessors as well.
     */
    @SerializedName("delivery_template_id")
    private long deliveryTempalteId;

    /**
     * Kept as a String, unlike postFee, which is a double; the value is passed on exactly as the
     * JSON gave it.
     */
    @SerializedName("delivery_template_fee")
    private String deliveryTemplateFee;


    /**
     * true 商品关联组合商品标识
     */

    @SerializedName("has_component")
    private boolean hasComponent;

    /*标签ids*/
    @SerializedName("tag_ids")
    private String tagIds;

    //是否是供应商商品
    @SerializedName("is_supplier_item")
    private boolean supplierItem;

    /**
     * A public no-argument constructor lets Gson and LitePal create an empty instance and then
     * fill its fields.
     */
    public GoodsListItem() {
    }

    // 自定义序列化反序列化
    private void writeObject(java.io.ObjectOutputStream out) throws IOException {
        // The write sequence is the stream format: readObject must read the same types in the same
        // order. Swapping the num and soldNum reads would still run, because both are longs, but
        // would silently exchange stock and sold counts.
        out.writeInt(list);
        out.writeLong(teamId);
        out.writeObject(tagId);
        out.writeLong(numIid);
        out.writeObject(title);
        out.writeLong(cid);
        out.writeLong(promotionCid);
        out.writeObject(desc);
        out.writeObject(outerId);
        out.writeObject(outerBuyUrl);
        // Strings go through writeObject, so a null field is written as null and read back as
        // null.
        out.writeObject(created);
        out.writeBoolean(isVirtual);
        out.writeBoolean(isLock);
        out.writeBoolean(isListing);
        out.writeObject(autoListingTime);
        out.writeObject(detailUrl);
        out.writeObject(picUrl);
        out.writeObject(picThumbUrl);
        // soldNum is written before num, which is the reverse of their declaration order;
        // readObject keeps the same reverse order.
        out.writeLong(soldNum);
        out.writeLong(num);
        out.writeDouble(price);
        out.writeDouble(postFee);
        out.writeInt(templateId);
        out.writeObject(templateTitle);
        out.writeObject(joinLevelDiscount);
        // postType is declared near the end of the class but sits in the middle of the stream,
        // between joinLevelDiscount and deliveryTemplateFee.
        out.writeInt(postType);
        out.writeObject(deliveryTemplateFee);
        out.writeLong(deliveryTempalteId);
        out.writeObject(deliveryTempalteNmae);
    }

    /**
     * defaultReadObject is not called, so only the fields assigned here are restored. Every other
     * field (itemType, shareUrl, the JsonArray children, hasComponent, tagIds, supplierItem) keeps
     * its Java default of 0, false or null.
     */
    private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
        list = in.readInt();
        teamId = in.readLong();
        // Each cast assumes the object at this position is a String. A stream whose layout differs
        // from writeObject fails here with ClassCastException or reads shifted values.
        tagId = (String) in.readObject();
        numIid = in.readLong();
        title = (String) in.readObject();
        cid = in.readLong();
        promotionCid = in.readLong();
        desc = (String) in.readObject();
        outerId = (String) in.readObject();
        outerBuyUrl = (String) in.readObject();
        created = (String) in.readObject();
        // Three booleans in a row; their order must stay isVirtual, isLock, isListing, because
        // swapping them would not raise an error.
        isVirtual = in.readBoolean();
        isLock = in.readBoolean();
        isListing = in.readBoolean();
        autoListingTime = (String) in.readObject();
        detailUrl = (String) in.readObject();
        picUrl = (String) in.readObject();
        picThumbUrl = (String) in.readObject();
        soldNum = in.readLong();
        num = in.readLong();
        price = in.readDouble();
        postFee = in.readDouble();
        templateId = in.readInt();
        templateTitle = (String) in.readObject();
        joinLevelDiscount = (String) in.readObject();
        // Read at the same position where writeObject wrote it, after joinLevelDiscount.
        postType = in.readInt();
        deliveryTemplateFee = (String) in.readObject();
        deliveryTempalteId = in.readLong();
        deliveryTempalteNmae = (String) in.readObject();
    }

    public String getTagIds() {
        return tagIds;
    }

    public void setTagIds(String tagIds) {
        this.tagIds = tagIds;
    }

    public boolean isHasComponent() {
        return hasComponent;
    }

    public void setHasComponent(boolean hasComponent) {
        this.hasComponent = hasComponent;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isSupplierItem() {
        return supplierItem;
    }

    public void setSupplierItem(boolean supplierItem) {
        this.supplierItem = supplierItem;
    }

    public int getList() {
        return list;
    }

    public void setList(int list) {
        this.list = list;
    }

    public long getTeamId() {
        return teamId;
    }

    public void setTeamId(long teamId) {
        this.teamId = teamId;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public void setNumIid(long numIid) {
        this.numIid = numIid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public void setPromotionCid(long promotionCid) {
        this.promotionCid = promotionCid;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setOuterId(String outerId) {
        this.outerId = outerId;
    }

    public void setOuterBuyUrl(String outerBuyUrl) {
        this.outerBuyUrl = outerBuyUrl;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    /**
     * Boolean setters and getters drop the "is" prefix on the setter only, giving setVirtual and
     * isVirtual for the isVirtual field.
     */
    public void setVirtual(boolean isVirtual) {
        this.isVirtual = isVirtual;
    }

    public void setLock(boolean isLock) {
        this.isLock = isLock;
    }

    public void setListing(boolean isListing) {
        this.isListing = isListing;
    }

    public void setAutoListingTime(String autoListingTime) {
        this.autoListingTime = autoListingTime;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setPicThumbUrl(String picThumbUrl) {
        this.picThumbUrl = picThumbUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setNum(long num) {
        this.num = num;
    }

    public void setSoldNum(long soldNum) {
        this.soldNum = soldNum;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setPostFee(double postFee) {
        this.postFee = postFee;
    }

    public void setSkus(JsonArray skus) {
        this.skus = skus;
    }

    public void setItemImgs(JsonArray itemImgs) {
        this.itemImgs = itemImgs;
    }

    public JsonArray getItemQrcodes() {
        return itemQrcodes;
    }

    public void setItemQrcodes(JsonArray itemQrcodes) {
        this.itemQrcodes = itemQrcodes;
    }

    public void setItemTags(JsonArray itemTags) {
        this.itemTags = itemTags;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public void setTemplateTitle(String templateTitle) {
        this.templateTitle = templateTitle;
    }

    public void setJoinLevelDiscount(String joinLevelDiscount) {
        this.joinLevelDiscount = joinLevelDiscount;
    }

    public long getNumIid() {
        return numIid;
    }

    public String getTitle() {
        return title;
    }

    public long getCid() {
        return cid;
    }

    public long getPromotionCid() {
        return promotionCid;
    }

    public String getDesc() {
        return desc;
    }

    public String getOuterId() {
        return outerId;
    }

    public String getOuterBuyUrl() {
        return outerBuyUrl;
    }

    public String getCreated() {
        return created;
    }

    public boolean isVirtual() {
        return isVirtual;
    }

    public boolean isLock() {
        return isLock;
    }

    public boolean isListing() {
        return isListing;
    }

    public String getAutoListingTime() {
        return autoListingTime;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getPicThumbUrl() {
        return picThumbUrl;
    }

    public long getNum() {
        return num;
    }

    public long getSoldNum() {
        return soldNum;
    }

    public double getPrice() {
        return price;
    }

    public double getPostFee() {
        return postFee;
    }

    /**
     * skus is stored raw and passed to JsonUtil.toList on each call rather than cached, so the SKU
     * list is rebuilt every time this getter runs.
     */
    public List<SkuEntity> getSkus() {
        return JsonUtil.toList(skus, SkuEntity.class);
    }

    /**
     * Same lazy conversion as getSkus, producing ItemImg objects from the item_imgs array.
     */
    public List<ItemImg> getItemImgs() {
        return JsonUtil.toList(itemImgs, ItemImg.class);
    }

    /**
     * Converts item_tags into GoodsTagEntity objects; the setter takes the raw JsonArray, so
     * callers write JSON and read typed lists.
     */
    public List<GoodsTagEntity> getItemTags() {
        return JsonUtil.toList(itemTags, GoodsTagEntity.class);
    }

    /**
     * Converts the messages array into GoodsMemoEntity objects on each call.
     */
    public List<GoodsMemoEntity> getMessages() {
        return JsonUtil.toList(messages, GoodsMemoEntity.class);
    }

    public void setMessages(JsonArray messages) {
        this.messages = messages;
    }

    public int getTemplateId() {
        return templateId;
    }

    public String getTemplateTitle() {
        return templateTitle;
    }

    public String getJoinLevelDiscount() {
        return joinLevelDiscount;
    }

    /**
     * Declared among the accessors, but it still takes part in Gson mapping as post_type and in
     * Java serialization.
     */
    @SerializedName("post_type")
    private int postType;

    public int getPostType() {
        return postType;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public String getDeliveryTemplateFee() {
        return deliveryTemplateFee;
    }

    public void setDeliveryTemplateFee(String deliveryTemplateFee) {
        this.deliveryTemplateFee = deliveryTemplateFee;
    }

    public long getDeliveryTempalteId() {
        return deliveryTempalteId;
    }

    public void setDeliveryTempalteId(long deliveryTempalteId) {
        this.deliveryTempalteId = deliveryTempalteId;
    }

    public String getDeliveryTempalteNmae() {
        return deliveryTempalteNmae;
    }

    public void setDeliveryTempalteNmae(String deliveryTempalteNmae) {
        this.deliveryTempalteNmae = deliveryTempalteNmae;
    }
}
