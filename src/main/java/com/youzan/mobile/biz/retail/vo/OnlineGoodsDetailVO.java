/*
 * Holds the detail record of one online goods item, with nested types for its video, its
 * virtual-goods validity data, its per-SKU stock rows and its SKU attribute values. Gson fills the
 * fields from JSON, using the @SerializedName keys where given, and @Keep keeps these classes and
 * fields from being stripped or renamed by code shrinking. Every class here is Parcelable: each
 * writeToParcel and its matching Parcel constructor must read exactly the same fields in exactly
 * the same order, and each CREATOR connects the two. Helpers parse differenceExt into
 * GoodsDifferenceExt, convert the record into a GoodsListItemVO row, and join a SKU's sorted
 * attribute values for display.
 */
package com.youzan.mobile.biz.retail.vo;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.biz.retail.http.dto.DeliveryTemplateItemDTO;
import com.youzan.mobile.biz.retail.http.dto.GoodsDifferenceExt;
import com.youzan.mobile.biz.retail.http.dto.GoodsSPUDTO;
import com.youzan.mobile.biz.retail.http.dto.OnlineGoodsDetailDTO;
import com.youzan.mobile.biz.retail.http.dto.PictureDTO;
import com.youzan.mobile.biz.retail.http.dto.SkusItem;
import com.youzan.mobile.biz.retail.http.dto.UnitSettingsRequestDTO;
import com.youzan.mobile.biz.retail.http.dto.category.ItemPropertiesModelDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 线上商品详情
 */
@Keep
public class OnlineGoodsDetailVO implements Parcelable {

    /**
     * 商品id
     */
    public long id;
    /**
     * 商品alias
     */
    public String alias;
    /**
     * 商品所属kdtId
     */
    @SerializedName("kdt_id")
    public long kdtId;
    /**
     * 商品名称
     */
    public String title;
    /**
     * 商品价格
     */
    public long price;
    public String origin;
    public long postage;
    @SerializedName("buy_url")
    public String buyUrl;
    public String content;
    /**
     * 创建时间
     */
    public long createdTime;
    /**
     * 修改时间
     */
    public long updateTime;
    /**
     * 商品库存
     */
    public long num;
    /**
     * 商品展示状态，1是在售
     */
    @SerializedName("is_display")
    public int isDisplay;
    /**
     * 商品类型
     */
    @SerializedName("goods_type")
    public int goodsType;
    /**
     * 售出状态
     */
    @SerializedName("sold_status")
    public int soldStatus;
    /**
     * 商品spuId
     */
    @SerializedName("spu_id")
    public long spuId;
    /**
     * 商品编码
     */
    @SerializedName("goods_no")
    public String goodsNo;
    /**
     * 是否为虚拟商品
     */
    @SerializedName("is_virtual")
    public int isVirtual;
    /**
     * 商品锁定状态
     */
    @SerializedName("is_lock")
    public int isLock;
    /**
     * 商品设置的售卖时间
     */
    @SerializedName("start_sold_time")
    public long startSoldTime;
    /**
     * 是否参与会员折扣
     */
    @SerializedName("join_level_discount")
    public int joinLevelDiscount;
    /**
     * 售卖类型
     */
    @SerializedName("sell_type")
    public int sellType;
    /**
     * 运费模板id
     */
    @SerializedName("delivery_template_id")
    public long deliveryTemplateId;
    /**
     * 隐藏库存
     */
    @SerializedName("hide_stock")
    public Integer hideStock;
    /**
     * 商品总库存
     */
    @SerializedName("total_stock")
    public long totalStock;
    /**
     * 商品库存数量
     */
    @SerializedName("managed_stock_num")
    public long managedStockNum;
    /**
     * 是否是预售商品
     */
    @SerializedName("pre_sale")
    public boolean preSale;
    /**
     * 图片高度
     */
    @SerializedName("picture_height")
    public Integer pictureHeight;
    /**
     * 售卖时间
     */
    @SerializedName("sold_time")
    public Integer soldTime;
    /**
     * 总表商品ID
     */
    @SerializedName("total_id")
    public Long totalId;
    /**
     * 商品总销量
     */
    @SerializedName("total_sold_num")
    public long totalSoldNum;
    /**
     * 商品状态
     */
    public Long status;
    /**
     * 虚拟商品信息
     */
    public VirtualExtralModel virtualExtral;
    /**
     * 视频id
     */
    @SerializedName("video_id")
    public Long videoId;
    /**
     * 视屏实体
     */
    @SerializedName("video_model")
    public VideoModel videoModel;
    /**
     * 限购次数
     */
    public long quota;
    /**
     * sku库存列表
     */
    @SerializedName("stocks")
    public List<StockVO> stocks;
    /**
     * Each entry carries one SKU attribute key/value pair plus the full value map. The list is
     * written with writeTypedList and rebuilt through OnlineGoodsSkuVO.CREATOR, so it keeps its
     * order and null-ness across a parcel round trip.
     */
    public List<OnlineGoodsSkuVO> skus;
    /**
     * Parcelled as a single byte (1 for true, 0 for false), placed between videoModel and quota in
     * the stream.
     */
    public boolean purchaseRight;
    /**
     * 商品会员等级限定文案
     */
    public List<String> umpLevelTexts;
    /**
     * 商品会员标签限定文案
     */
    public List<String> umpTagTexts;
    /**
     * 商品所属的分组
     */
    public List<OnlineGoodsGroupVO> selectGroups;
    /**
     * 商品对应的图片列表
     */
    public List<PictureDTO> pictures;
    /**
     * 关联的商品中心id
     */
    public long skuCenterId;
    /**
     * 指定运费模版详情
     */
    public DeliveryTemplateItemDTO deliveryTemplateInfo;
    /**
     * 商品重量
     */
    public long itemWeight;
    /**
     * 留言
     */
    public List<LeaveWordsVo> messages = new ArrayList<>();
    /**
     * These three fields travel in the parcel as int, String, int, in that order, between messages
     * and differencePriceSwitch.
     */
    public int componentsExtraId;
    public String components;
    public int copiedProduct;
    /**
     * 是否打开差价商品功能
     */
    @SerializedName("difference_price_switch")
    public int differencePriceSwitch;
    /**
     * 差价商品的扩展字段 （ GoodsDifferenceExt的Json）
     */
    @SerializedName("difference_ext")
    public String differenceExt;
    /**
     * 是否开启销售计量模式
     */
    @SerializedName("is_multi_unit")
    public int isMultiUnit;
    /**
     * 销售单位
     */
    @SerializedName("unit_settings")
    public List<UnitSettingsRequestDTO> unitSettings;
    /**
     * 大标签
     */
    public OnlineGoodsDetailDTO.BizMarkDTO bizMark;
    /**
     * 商品级大标签
     */
    public OnlineGoodsDetailDTO.ItemMarkAggregateModel itemMarkAggregateModel;
    /**
     * 大标签 商品级 + sku级
     */
    public List<OnlineGoodsDetailDTO.ItemSkuMarkAggregateModel> itemSkuMarkAggregateModelList = new ArrayList<>();
    /**
     * 类目属性相关
     */
    public ItemPropertiesModelDTO itemPropertiesModel;
    @Expose(serialize = false)
    public GoodsSPUDTO modelSpu;
    /**
     * 是否为总部商品详情
     */
    public boolean isHqShop = false;
    /**
     * The four id lists are written with writeList. The Parcel constructor always assigns a new
     * ArrayList before calling readList, so after unparcelling they are never null: a null list is
     * written as size -1 and comes back empty.
     */
    public List<Long> onSaleKdtIds;
    public List<Long> saleUpKdtIds;
    public List<Long> saleDownKdtIds;
    public List<Long> saleNoKdtIds;
    /**
     * Starts at -1 instead of 0. It is not among the parcelled fields, so a copy rebuilt from a
     * Parcel holds -1 whatever the sender had.
     */
    public int allBatchOperate = -1;
    /**
     * 商品等级
     */
    @SerializedName("ump_level")
    public List<Long> umpLevelIds;
    /**
     * 商品标签
     */
    @SerializedName("ump_tag")
    public List<Long> umpTagIds;
    /**
     * 推荐采购价-最小
     */
    @SerializedName("min_guide_price")
    public Long minGuidePrice;
    /**
     * 推荐采购价-最大
     */
    @SerializedName("max_guide_price")
    public Long maxGuidePrice;

    /**
     * 是否继续执行重量商品转化
     */
    public boolean heavyContinued;
    /**
     * 叶子类目id
     */
    public Long leafCategoryId;
    /**
     * 叶子类目path
     */
    public String leafCategoryPath;
    /**
     * 商品属性（如茶饮、烘焙的加料选项）
     */
    public List<GoodsPropertyVo> goodsPropertyVOList;

    /**
     * Returns a new empty ArrayList for null and otherwise hands back the same list instance, so
     * the caller and the argument's owner share one list. Callers can iterate the result without a
     * null check.
     */
    public static List<OnlineGoodsDetailDTO.ItemSkuMarkAggregateModel> initItemSkuMarkAggregateModel(
        final List<OnlineGoodsDetailDTO.ItemSkuMarkAggregateModel> itemSkuMarkAggregateModelList1) {
        if (itemSkuMarkAggregateModelList1 == null) {
            return new ArrayList<>();
        }
        return itemSkuMarkAggregateModelList1;
    }

    /**
     * Parses differenceExt again on every call with a fresh default Gson, so changes to the
     * returned object are not reflected in differenceExt. A null string gives null, and malformed
     * JSON makes Gson throw JsonSyntaxException.
     */
    public GoodsDifferenceExt getDifferenceExtModel() {
        Gson gson = new Gson();
        return gson.fromJson(differenceExt, GoodsDifferenceExt.class);
    }

    /**
     * Any positive id counts as an existing item. A record built with the no-arg constructor keeps
     * id 0 and reports false, as does a negative id.
     */
    public boolean isEdit() {
        return id > 0;
    }

    /**
     * Copies a subset of this record into a new GoodsListItemVO: identity, type, stock, price,
     * title, timestamps and the first picture. Fields such as skus, stocks and pictures beyond the
     * first are not carried over.
     */
    public GoodsListItemVO toGoodsListItemVo() {
        GoodsListItemVO listItemVO = new GoodsListItemVO();
        listItemVO.createdAt = createdTime;
        // The link is a fixed prefix with alias appended by string concatenation. A null alias
        // therefore yields the literal text "null" at the end.
        listItemVO.displayUrl = "https://h5.mall.example/v2/goods/" + alias;
        listItemVO.goodsType = goodsType;
        // Only the value 1 maps to true. Zero or any other code, for example 2, becomes false.
        listItemVO.isDisplay = isDisplay == 1;
        listItemVO.isVirtual = isVirtual;
        listItemVO.itemId = id;
        listItemVO.kdtId = kdtId;
        listItemVO.num = num;
        listItemVO.sellType = sellType;
        // Only the first picture is used as the row photo; a null or empty pictures list leaves
        // photoUrl unset.
        if (pictures != null && pictures.size() > 0) {
            listItemVO.photoUrl = pictures.get(0).getUrl();
        }
        // Narrowing cast from long to int: values inside the int range pass unchanged, but larger
        // ones wrap, for example 2147483648 becomes -2147483648.
        listItemVO.price = (int) price;
        listItemVO.title = title;
        listItemVO.updatedAt = updateTime;

        return listItemVO;
    }

    /**
     * Returning 0 tells the Parcel framework that the object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order here is the wire format, and the Parcel constructor below must read the same
     * sequence. Inserting, removing or reordering one write without doing the same there shifts
     * every later read. umpLevelIds, umpTagIds, minGuidePrice, maxGuidePrice, heavyContinued,
     * leafCategoryId, leafCategoryPath and allBatchOperate are not written, so the rebuilt copy
     * holds their initial values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.alias);
        dest.writeLong(this.kdtId);
        dest.writeString(this.title);
        dest.writeLong(this.price);
        dest.writeString(this.origin);
        dest.writeLong(this.postage);
        dest.writeString(this.buyUrl);
        dest.writeString(this.content);
        dest.writeLong(this.createdTime);
        dest.writeLong(this.updateTime);
        dest.writeLong(this.num);
        dest.writeInt(this.isDisplay);
        dest.writeInt(this.goodsType);
        dest.writeInt(this.soldStatus);
        dest.writeLong(this.spuId);
        dest.writeString(this.goodsNo);
        dest.writeInt(this.isVirtual);
        dest.writeInt(this.isLock);
        dest.writeLong(this.startSoldTime);
        dest.writeInt(this.joinLevelDiscount);
        dest.writeInt(this.sellType);
        dest.writeLong(this.deliveryTemplateId);
        // Nullable boxed numbers use a presence byte followed by the value only when present. For
        // example, null writes just byte 0, while hideStock = 5 writes byte 1 and then int 5. The
        // reader checks the byte before reading the number.
        if (this.hideStock == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.hideStock);
        }
        dest.writeLong(this.totalStock);
        dest.writeLong(this.managedStockNum);
        // Parcel here is written without a boolean method, so booleans go out as one byte, 1 or 0,
        // and are read back as "byte != 0".
        dest.writeByte(this.preSale ? (byte) 1 : (byte) 0);
        if (this.pictureHeight == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.pictureHeight);
        }
        if (this.soldTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.soldTime);
        }
        if (this.totalId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.totalId);
        }
        dest.writeLong(this.totalSoldNum);
        if (this.status == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.status);
        }
        // writeParcelable records the object's class name before its content, and records null for
        // a null reference. The reader passes a class loader so it can resolve that class name
        // again.
        dest.writeParcelable(this.virtualExtral, flags);
        if (this.videoId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.videoId);
        }
        dest.writeParcelable(this.videoModel, flags);
        dest.writeByte(this.purchaseRight ? (byte) 1 : (byte) 0);
        dest.writeLong(this.quota);
        // writeTypedList writes the element count, or -1 for a null list, followed by each
        // element's own writeToParcel output. createTypedArrayList on the reading side returns
        // null for -1, so null lists stay null.
        dest.writeTypedList(this.stocks);
        dest.writeTypedList(this.skus);
        dest.writeStringList(this.umpLevelTexts);
        dest.writeStringList(this.umpTagTexts);
        dest.writeTypedList(this.selectGroups);
        dest.writeTypedList(this.pictures);
        dest.writeLong(this.skuCenterId);
        dest.writeParcelable(this.deliveryTemplateInfo, flags);
        dest.writeLong(this.itemWeight);
        dest.writeTypedList(this.messages);
        dest.writeInt(this.componentsExtraId);
        dest.writeString(this.components);
        dest.writeInt(this.copiedProduct);
        dest.writeInt(this.differencePriceSwitch);
        dest.writeString(this.differenceExt);
        dest.writeInt(this.isMultiUnit);
        dest.writeTypedList(this.unitSettings);
        dest.writeParcelable(this.bizMark, flags);
        dest.writeParcelable(this.itemMarkAggregateModel, flags);
        dest.writeTypedList(this.itemSkuMarkAggregateModelList);
        dest.writeParcelable(this.itemPropertiesModel, flags);
        // modelSpu goes into the parcel even though it is marked not to be serialized by Gson; the
        // two exclusion mechanisms are independent.
        dest.writeParcelable(this.modelSpu, flags);
        dest.writeByte(isHqShop ? (byte) 1 : (byte) 0);
        // writeList stores each Long as a tagged value, which is why readList needs a class loader
        // on the reading side.
        dest.writeList(onSaleKdtIds);
        dest.writeList(saleUpKdtIds);
        dest.writeList(saleDownKdtIds);
        dest.writeList(saleNoKdtIds);
        dest.writeTypedList(this.goodsPropertyVOList);
    }

    /**
     * A record built this way starts with empty messages and itemSkuMarkAggregateModelList,
     * isHqShop false, allBatchOperate -1, and zero or null for every other field.
     */
    public OnlineGoodsDetailVO() {
    }

    /**
     * Reads the exact sequence that writeToParcel wrote. Any read out of step consumes the bytes
     * of another field and corrupts every field after it.
     */
    protected OnlineGoodsDetailVO(Parcel in) {
        this.id = in.readLong();
        this.alias = in.readString();
        this.kdtId = in.readLong();
        this.title = in.readString();
        this.price = in.readLong();
        this.origin = in.readString();
        this.postage = in.readLong();
        this.buyUrl = in.readString();
        this.content = in.readString();
        this.createdTime = in.readLong();
        this.updateTime = in.readLong();
        this.num = in.readLong();
        this.isDisplay = in.readInt();
        this.goodsType = in.readInt();
        this.soldStatus = in.readInt();
        this.spuId = in.readLong();
        this.goodsNo = in.readString();
        this.isVirtual = in.readInt();
        this.isLock = in.readInt();
        this.startSoldTime = in.readLong();
        this.joinLevelDiscount = in.readInt();
        this.sellType = in.readInt();
        this.deliveryTemplateId = in.readLong();
        // Presence byte 0 means the sender had null. Any other value means the number follows
        // immediately and must be consumed here.
        if (in.readByte() == 0) {
            hideStock = null;
        } else {
            hideStock = in.readInt();
        }
        this.totalStock = in.readLong();
        this.managedStockNum = in.readLong();
        this.preSale = in.readByte() != 0;
        if (in.readByte() == 0) {
            pictureHeight = null;
        } else {
            pictureHeight = in.readInt();
        }
        if (in.readByte() == 0) {
            soldTime = null;
        } else {
            soldTime = in.readInt();
        }
        if (in.readByte() == 0) {
            totalId = null;
        } else {
            totalId = in.readLong();
        }
        this.totalSoldNum = in.readLong();
        if (in.readByte() == 0) {
            status = null;
        } else {
            status = in.readLong();
        }
        // The class loader is needed so readParcelable can resolve the class name stored by
        // writeParcelable. A null written by the sender comes back as null.
        this.virtualExtral = in.readParcelable(OnlineGoodsDetailVO.VirtualExtralModel.class.getClassLoader());
        if (in.readByte() == 0) {
            videoId = null;
        } else {
            videoId = in.readLong();
        }
        this.videoModel = in.readParcelable(OnlineGoodsDetailVO.VideoModel.class.getClassLoader());
        this.purchaseRight = in.readByte() != 0;
        this.quota = in.readLong();
        this.stocks = in.createTypedArrayList(OnlineGoodsDetailVO.StockVO.CREATOR);
        this.skus = in.createTypedArrayList(OnlineGoodsDetailVO.OnlineGoodsSkuVO.CREATOR);
        this.umpLevelTexts = in.createStringArrayList();
        this.umpTagTexts = in.createStringArrayList();
        this.selectGroups = in.createTypedArrayList(OnlineGoodsGroupVO.CREATOR);
        this.pictures = in.createTypedArrayList(PictureDTO.CREATOR);
        this.skuCenterId = in.readLong();
        this.deliveryTemplateInfo = in.readParcelable(
            com.youzan.mobile.biz.retail.http.dto.DeliveryTemplateItemDTO.class.getClassLoader());
        this.itemWeight = in.readLong();
        // This assignment replaces the empty-list initializer, so messages is null after
        // unparcelling whenever the sender's list was null.
        this.messages = in.createTypedArrayList(LeaveWordsVo.CREATOR);
        this.componentsExtraId = in.readInt();
        this.components = in.readString();
        this.copiedProduct = in.readInt();
        this.differencePriceSwitch = in.readInt();
        this.differenceExt = in.readString();
        this.isMultiUnit = in.readInt();
        this.unitSettings = in.createTypedArrayList(UnitSettingsRequestDTO.CREATOR);
        this.bizMark = in.readParcelable(OnlineGoodsDetailDTO.BizMarkDTO.class.getClassLoader());
        this.itemMarkAggregateModel = in.readParcelable(
            OnlineGoodsDetailDTO.ItemMarkAggregateModel.class.getClassLoader());
        this.itemSkuMarkAggregateModelList = in.createTypedArrayList(
            OnlineGoodsDetailDTO.ItemSkuMarkAggregateModel.CREATOR);
        this.itemPropertiesModel = in.readParcelable(
            ItemPropertiesModelDTO.class.getClassLoader());
        this.modelSpu = in.readParcelable(GoodsSPUDTO.class.getClassLoader());
        this.isHqShop = in.readByte() != 0;
        // readList appends into an existing list rather than creating one, so each list is
        // allocated first. That is why these four fields end up non-null even when the sender had
        // null.
        this.onSaleKdtIds = new ArrayList<>();
        in.readList(onSaleKdtIds, Long.class.getClassLoader());
        this.saleUpKdtIds = new ArrayList<>();
        in.readList(saleUpKdtIds, Long.class.getClassLoader());
        this.saleDownKdtIds = new ArrayList<>();
        in.readList(saleDownKdtIds, Long.class.getClassLoader());
        this.saleNoKdtIds = new ArrayList<>();
        in.readList(saleNoKdtIds, Long.class.getClassLoader());
        this.goodsPropertyVOList = in.createTypedArrayList(GoodsPropertyVo.CREATOR);
    }

    /**
     * The Parcel framework looks up this static field by name to rebuild instances. newArray only
     * allocates an array of nulls of the requested size.
     */
    public static final Creator<OnlineGoodsDetailVO> CREATOR
        = new Creator<OnlineGoodsDetailVO>() {
        @Override
        public OnlineGoodsDetailVO createFromParcel(Parcel source) {
            return new OnlineGoodsDetailVO(source);
        }

        @Override
        public OnlineGoodsDetailVO[] newArray(int size) {
            return new OnlineGoodsDetailVO[size];
        }
    };

    /**
     * Video attached to the goods, filled from snake_case JSON keys. The JSON key "status" lands
     * in videoStatus. Cover dimensions arrive as strings, not numbers.
     */
    public static class VideoModel implements Parcelable {
        /**
         * 视频时长
         */
        @SerializedName("video_duration")
        public int videoDuration;
        /**
         * 视屏名称
         */
        @SerializedName("video_name")
        public String videoName;
        /**
         * 视屏封面图
         */
        @SerializedName("cover_url")
        public String coverUrl;
        /**
         * Kept as the raw string from JSON; no parsing into a timestamp happens here.
         */
        @SerializedName("create_time")
        public String createTime;
        /**
         * 是否发布
         */
        @SerializedName("is_published")
        public int isPublished;
        /**
         * 视频播放地址
         */
        @SerializedName("video_path")
        public String videoPath;
        /**
         * 播放次数
         */
        @SerializedName("played_count")
        public long playedCount;
        /**
         * 封面图高
         */
        @SerializedName("cover_height")
        public String coverHeight;
        /**
         * These two fields have no Javadoc, but they are parcelled like the rest: countPlayedUrl
         * as a String and bucketId as a long.
         */
        @SerializedName("count_played_url")
        public String countPlayedUrl;
        @SerializedName("bucket_id")
        public long bucketId;
        /**
         * 视屏链接
         */
        @SerializedName("video_url")
        public String videoUrl;
        /**
         * 视屏大小
         */
        @SerializedName("video_size")
        public long videoSize;
        /**
         * 分类id
         */
        @SerializedName("category_id")
        public long categoryId;
        /**
         * 封面图宽
         */
        @SerializedName("cover_width")
        public String coverWidth;
        /**
         * 视屏状态
         */
        @SerializedName("status")
        public int videoStatus;
        /**
         * A primitive long here, unlike the outer class's nullable Long videoId. A missing JSON
         * key therefore leaves 0 instead of null.
         */
        @SerializedName("video_id")
        public long videoId;

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Fields are written in declaration order, and the Parcel constructor below mirrors that
         * same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.videoDuration);
            dest.writeString(this.videoName);
            dest.writeString(this.coverUrl);
            dest.writeString(this.createTime);
            dest.writeInt(this.isPublished);
            dest.writeString(this.videoPath);
            dest.writeLong(this.playedCount);
            dest.writeString(this.coverHeight);
            dest.writeString(this.countPlayedUrl);
            dest.writeLong(this.bucketId);
            dest.writeString(this.videoUrl);
            dest.writeLong(this.videoSize);
            dest.writeLong(this.categoryId);
            dest.writeString(this.coverWidth);
            dest.writeInt(this.videoStatus);
            dest.writeLong(this.videoId);
        }

        public VideoModel() {
        }

        /**
         * Reads back in the same order writeToParcel used. Adding a field means appending it to
         * both methods at the same position.
         */
        protected VideoModel(Parcel in) {
            this.videoDuration = in.readInt();
            this.videoName = in.readString();
            this.coverUrl = in.readString();
            this.createTime = in.readString();
            this.isPublished = in.readInt();
            this.videoPath = in.readString();
            this.playedCount = in.readLong();
            this.coverHeight = in.readString();
            this.countPlayedUrl = in.readString();
            this.bucketId = in.readLong();
            this.videoUrl = in.readString();
            this.videoSize = in.readLong();
            this.categoryId = in.readLong();
            this.coverWidth = in.readString();
            this.videoStatus = in.readInt();
            this.videoId = in.readLong();
        }

        public static final Creator<VideoModel> CREATOR = new Creator<VideoModel>() {
            @Override
            public VideoModel createFromParcel(Parcel source) {
                return new VideoModel(source);
            }

            @Override
            public VideoModel[] newArray(int size) {
                return new VideoModel[size];
            }
        };
    }

    /**
     * 虚拟商品扩展信息
     */
    public static class VirtualExtralModel implements Parcelable {
        /**
         * 有效期类型
         */
        @SerializedName("effectiveType")
        public int effectiveType;
        /**
         * 节假日是否可用
         */
        @SerializedName("holidaysAvailable")
        public boolean holidaysAvailable;
        /**
         * itemId and the undocumented createAt and validityType fields map to camelCase JSON keys
         * identical to their names, unlike the snake_case keys of the outer class.
         */
        @SerializedName("itemId")
        public long itemId;
        /**
         * 有效期开始时间
         */
        @SerializedName("itemValidityStart")
        public long itemValidityStart;
        /**
         * 有效期结束时间
         */
        @SerializedName("itemValidityEnd")
        public long itemValidityEnd;
        /**
         * Parcelled as a long between itemValidityEnd and effectiveDelayHours.
         */
        @SerializedName("createAt")
        public long createAt;
        /**
         * 购买多久后生效
         */
        @SerializedName("effectiveDelayHours")
        public int effectiveDelayHours;
        /**
         * Parcelled as an int right after effectiveDelayHours; its meaning is not interpreted
         * anywhere in this class.
         */
        @SerializedName("validityType")
        public int validityType;
        /**
         * 购买后多少天有效期
         */
        @SerializedName("itemValidityDay")
        public int itemValidityDay;
        /**
         * 使用说明
         */
        @SerializedName("instructions")
        public String instructions;

        public VirtualExtralModel() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * holidaysAvailable is stored as one byte (1 or 0). The other fields go out in declaration
         * order, matching the Parcel constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.effectiveType);
            dest.writeByte(this.holidaysAvailable ? (byte) 1 : (byte) 0);
            dest.writeLong(this.itemId);
            dest.writeLong(this.itemValidityStart);
            dest.writeLong(this.itemValidityEnd);
            dest.writeLong(this.createAt);
            dest.writeInt(this.effectiveDelayHours);
            dest.writeInt(this.validityType);
            dest.writeInt(this.itemValidityDay);
            dest.writeString(this.instructions);
        }

        /**
         * Must stay in step with writeToParcel above. The boolean is restored by testing whether
         * its byte is non-zero.
         */
        protected VirtualExtralModel(Parcel in) {
            this.effectiveType = in.readInt();
            this.holidaysAvailable = in.readByte() != 0;
            this.itemId = in.readLong();
            this.itemValidityStart = in.readLong();
            this.itemValidityEnd = in.readLong();
            this.createAt = in.readLong();
            this.effectiveDelayHours = in.readInt();
            this.validityType = in.readInt();
            this.itemValidityDay = in.readInt();
            this.instructions = in.readString();
        }

        public static final Creator<VirtualExtralModel> CREATOR = new Creator<VirtualExtralModel>() {
            @Override
            public VirtualExtralModel createFromParcel(Parcel source) {
                return new VirtualExtralModel(source);
            }

            @Override
            public VirtualExtralModel[] newArray(int size) {
                return new VirtualExtralModel[size];
            }
        };
    }

    /**
     * SKU库存
     */
    public static class StockVO implements Parcelable {
        /**
         * SKU库存id
         */
        @SerializedName("id")
        public long stockId;
        /**
         * 商品ID
         */
        @SerializedName("item_id")
        public long itemId;
        /**
         * 优惠价
         */
        @SerializedName("discount_price")
        public long discountPrice;
        /**
         * 库存数量
         */
        @SerializedName("stock_num")
        public long stockNum;
        /**
         * 库存数量
         */
        @SerializedName("managed_stock_num")
        public long managedStockNum;
        /**
         * 优惠额度
         */
        @SerializedName("discount")
        public long discount;
        /**
         * 已卖出数量
         */
        @SerializedName("sold_num")
        public long soldNum;
        /**
         * 待发货数量
         */
        @SerializedName("send_num")
        public long sendNum;
        /**
         * 租户ID
         */
        @SerializedName("kdt_id")
        public long kdtId;
        /**
         * 创建时间
         */
        @SerializedName("created_time")
        public long createdTime;
        /**
         * 修改时间
         */
        @SerializedName("update_time")
        public long updateTime;
        /**
         * Nested SKU attribute rows for this stock entry, parcelled with writeTypedList, so a null
         * list comes back as null.
         */
        @SerializedName("sku")
        public List<OnlineGoodsSkuVO> skuList;
        /**
         * SKU编码
         */
        @SerializedName("skuNo")
        public String skuNo;
        /**
         * 规格价格
         */
        @SerializedName("price")
        public long price;
        /**
         * sku中心ID
         */
        @SerializedName("sku_center_id")
        public long skuCenterId;
        /**
         * 关联的item id
         */
        @SerializedName("related_item_id")
        public long relatedItemId;
        @SerializedName("order_num")
        public long orderNum;
        /**
         * sku名称
         */
        @SerializedName("name")
        public String name;
        /**
         * The five s1 to s5 JSON slots are carried as plain longs. The parcel writes them out of
         * declaration order: s3, s4 and s5 near the start, s1 and s2 after skuList.
         */
        @SerializedName("s1")
        public long reserved1;
        @SerializedName("s2")
        public long reserved2;
        @SerializedName("s3")
        public long reserved3;
        @SerializedName("s4")
        public long reserved4;
        @SerializedName("s5")
        public long reserved5;
        public long reservedValue;
        public long reservedAmount;
        @SerializedName(value = "delivery_price")
        public long deliveryPrice;
        /**
         * 规格可选取的最小价格
         */
        @SerializedName(value = "min_range_price")
        public Long minRangePrice;
        /**
         * 规格可选取的最大价格
         */
        @SerializedName(value = "max_range_price")
        public Long maxRangePrice;
        /**
         * 推荐采购价-最小
         */
        @SerializedName("min_guide_price")
        public long minGuidePrice;
        /**
         * 推荐采购价-最大
         */
        @SerializedName("max_guide_price")
        public long maxGuidePrice;
        /**
         * 叶子类目id
         */
        @SerializedName("leaf_category_id")
        public long leafCategoryId;

        /**
         * 叶子类目path
         */
        @SerializedName("leaf_category_path")
        public String leafCategoryPath;

        /**
         * Not written to the parcel, so a StockVO rebuilt from a Parcel always has selected =
         * false.
         */
        public boolean selected = false;
        @Expose(serialize = false)
        public OfflineSKUModel offlineSku;
        @Expose(serialize = false)
        public SkusItem skusItem;
        /**
         * SPU 信息
         */
        @Expose(serialize = false)
        public GoodsSPUDTO goodsSpu;
        @Expose(serialize = false)
        public ItemPropertiesModelDTO itemPropertiesModel;

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Write order deliberately differs from declaration order, starting with reserved3,
         * reserved4 and createdTime. The Parcel constructor reproduces this exact sequence, so
         * both methods must be edited together.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.reserved3);
            dest.writeLong(this.reserved4);
            dest.writeLong(this.createdTime);
            dest.writeLong(this.reserved5);
            dest.writeLong(this.itemId);
            dest.writeLong(this.discountPrice);
            dest.writeLong(this.stockNum);
            dest.writeLong(this.managedStockNum);
            dest.writeLong(this.discount);
            dest.writeLong(this.soldNum);
            dest.writeLong(this.sendNum);
            dest.writeLong(this.kdtId);
            dest.writeLong(this.updateTime);
            dest.writeString(this.skuNo);
            dest.writeLong(this.price);
            dest.writeLong(this.skuCenterId);
            dest.writeLong(this.relatedItemId);
            dest.writeString(this.name);
            dest.writeLong(this.orderNum);
            dest.writeLong(this.stockId);
            // A nested typed list inside a typed list: each OnlineGoodsSkuVO writes its own fields
            // inline here.
            dest.writeTypedList(this.skuList);
            dest.writeLong(this.reserved1);
            dest.writeLong(this.reserved2);
            dest.writeLong(this.reservedValue);
            // writeValue tags each value with its type and handles null, so the nullable min/max
            // range prices survive a round trip without a separate presence byte.
            dest.writeValue(this.minRangePrice);
            dest.writeValue(this.maxRangePrice);
            dest.writeLong(this.minGuidePrice);
            dest.writeLong(this.maxGuidePrice);
            dest.writeLong(this.reservedAmount);
            dest.writeLong(this.deliveryPrice);
            dest.writeParcelable(this.offlineSku, flags);
            dest.writeParcelable(this.skusItem, flags);
            dest.writeParcelable(this.goodsSpu, flags);
            dest.writeLong(this.leafCategoryId);
            dest.writeString(this.leafCategoryPath);
            dest.writeParcelable(this.itemPropertiesModel, flags);
        }

        public StockVO() {
        }

        /**
         * Mirrors writeToParcel field by field. For example, the first long read is reserved3, not
         * stockId, because that is what was written first.
         */
        protected StockVO(Parcel in) {
            this.reserved3 = in.readLong();
            this.reserved4 = in.readLong();
            this.createdTime = in.readLong();
            this.reserved5 = in.readLong();
            this.itemId = in.readLong();
            this.discountPrice = in.readLong();
            this.stockNum = in.readLong();
            this.managedStockNum = in.readLong();
            this.discount = in.readLong();
            this.soldNum = in.readLong();
            this.sendNum = in.readLong();
            this.kdtId = in.readLong();
            this.updateTime = in.readLong();
            this.skuNo = in.readString();
            this.price = in.readLong();
            this.skuCenterId = in.readLong();
            this.relatedItemId = in.readLong();
            this.name = in.readString();
            this.orderNum = in.readLong();
            this.stockId = in.readLong();
            this.skuList = in.createTypedArrayList(OnlineGoodsSkuVO.CREATOR);
            this.reserved1 = in.readLong();
            this.reserved2 = in.readLong();
            this.reservedValue = in.readLong();
            // readValue returns Object, so the cast restores the Long. A null written by
            // writeValue reads back as null, and the cast accepts it.
            this.minRangePrice = (Long) in.readValue(Long.class.getClassLoader());
            this.maxRangePrice = (Long) in.readValue(Long.class.getClassLoader());
            this.minGuidePrice = in.readLong();
            this.maxGuidePrice = in.readLong();
            this.reservedAmount = in.readLong();
            this.deliveryPrice = in.readLong();
            this.offlineSku = in.readParcelable(OfflineSKUModel.class.getClassLoader());
            this.skusItem = in.readParcelable(SkusItem.class.getClassLoader());
            this.goodsSpu = in.readParcelable(com.youzan.mobile.biz.retail.http
                .dto.GoodsSPUDTO.class.getClassLoader());
            this.leafCategoryId = in.readLong();
            this.leafCategoryPath = in.readString();
            this.itemPropertiesModel = in.readParcelable(ItemPropertiesModelDTO.class.getClassLoader());
        }

        public static final Creator<StockVO> CREATOR = new Creator<StockVO>() {
            @Override
            public StockVO createFromParcel(Parcel source) {
                return new StockVO(source);
            }

            @Override
            public StockVO[] newArray(int size) {
                return new StockVO[size];
            }
        };
    }

    @Keep
    public static class OnlineGoodsSkuVO implements Parcelable {
        /**
         * sku 属性键的json key
         */
        @SerializedName("k")
        public String key;
        /**
         * sku 属性键的属性实体id
         */
        @SerializedName("k_id")
        public long kId;
        /**
         * sku 属性值的json key
         */
        @SerializedName("v")
        public String value;
        /**
         * sku 属性值的属性值id
         */
        @SerializedName("v_id")
        public long vId;
        /**
         * 一个sku对应所有的属性值和属性键
         */
        @SerializedName("values")
        public HashMap<String, String> values;
        /**
         * 一个sku对应所有的属性值和属性键，已排序
         */
        @SerializedName("valuesSorted")
        public List<Map.Entry<String, String>> valuesSorted;

        /**
         * 属性值1；属性值2；...
         */
        public String getDisplayValues() {
            // A null or empty valuesSorted returns null rather than an empty string, so callers
            // must handle null.
            if (valuesSorted == null || valuesSorted.isEmpty()) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : valuesSorted) {
                // Each value is followed by a full-width separator "；". For example, values "A"
                // and "B" build "A；B；" before trimming. Keys are ignored.
                sb.append(entry.getValue()).append("；");
            }
            // Drops the trailing separator so "A；B；" becomes "A；B". This is never reached with an
            // empty list, because that case returned earlier.
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            return sb.toString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.key);
            dest.writeLong(this.kId);
            dest.writeString(this.value);
            dest.writeLong(this.vId);
            // The value map goes through Java serialization as a whole HashMap. The reader casts
            // the result back to HashMap, and null stays null.
            dest.writeSerializable(this.values);
            // The sorted entries are written with writeList, which tags each element by its
            // runtime type.
            dest.writeList(this.valuesSorted);
        }

        public OnlineGoodsSkuVO() {
        }

        protected OnlineGoodsSkuVO(Parcel in) {
            this.key = in.readString();
            this.kId = in.readLong();
            this.value = in.readString();
            this.vId = in.readLong();
            // The cast is unchecked: the compiler cannot verify the key and value types, so the
            // map's contents are trusted as written by writeToParcel.
            this.values = (HashMap<String, String>) in.readSerializable();
            // The list is created before readList, so valuesSorted is non-null after unparcelling
            // even when the sender's list was null.
            this.valuesSorted = new ArrayList<>();
            in.readList(valuesSorted, Map.Entry.class.getClassLoader());
        }

        /**
         * Used by createTypedArrayList in the outer class and in StockVO to rebuild each SKU row.
         */
        public static final Creator<OnlineGoodsSkuVO> CREATOR = new Creator<OnlineGoodsSkuVO>() {
            @Override
            public OnlineGoodsSkuVO createFromParcel(Parcel source) {
                return new OnlineGoodsSkuVO(source);
            }

            @Override
            public OnlineGoodsSkuVO[] newArray(int size) {
                return new OnlineGoodsSkuVO[size];
            }
        };
    }
}
