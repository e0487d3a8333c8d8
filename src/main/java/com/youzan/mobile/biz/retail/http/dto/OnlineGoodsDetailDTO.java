/*
 * Holds one online goods detail response as Gson decodes it: each public field takes the JSON key
 * in its @SerializedName, and the nested static classes mirror the nested objects and lists such
 * as video, measurements, stocks, marks and properties. The outer class has no logic and is not
 * Parcelable. The mark and property classes are Parcelable: each writeToParcel puts its fields in
 * a fixed order, and the matching Parcel constructor must read them back in that same order.
 * ItemMarkAggregateModel and ItemSkuMarkAggregateModel hold other Parcelables through
 * writeParcelable and readParcelable. PropertyDTO.convertToVO turns a decoded property and its
 * values into the view-layer GoodsPropertyVo.
 */
package com.youzan.mobile.biz.retail.http.dto;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.biz.retail.http.dto.category.ItemPropertiesModelDTO;
import com.youzan.mobile.biz.retail.vo.GoodsPropertyValueVo;
import com.youzan.mobile.biz.retail.vo.GoodsPropertyVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 线上商品详情
 */
@Keep
public class OnlineGoodsDetailDTO {
    public String     alias;
    public String     content;
    public long       postage;
    public long       status;
    public long       updateTime;
    /**
     * Stays null when the response has no item_meas_model key, because Gson leaves absent fields
     * at their Java default.
     */
    @SerializedName("item_meas_model")
    public ItemMeasModel itemMeasModel;
    /**
     * Like the other lists here, this is null rather than empty when the key is missing, so
     * iterate only after a null check.
     */
    @SerializedName("on_sale_kdt_ids")
    public  List<Long>        onSaleKdtIds;
    @SerializedName("sell_type")
    public  int               sellType;

    @SerializedName("buy_way")
    public  int                 buyWay;
    @SerializedName("copied_product")
    public  int                 copiedProduct;
    @SerializedName("purchase_right")
    public  boolean             purchaseRight;
    @Deprecated
    public  String              tag;
    @SerializedName("sold_status")
    public  int                 soldStatus;
    @SerializedName("goods_platform")
    public  int                 goodsPlatform;
    @SerializedName("start_sold_time")
    public  long                startSoldTime;
    @SerializedName("total_price")
    public  long                totalPrice;
    @SerializedName("goods_type")
    public  int                 goodsType;
    @SerializedName("sold_time")
    public  int                 soldTime;
    /**
     * productAttributesDefined, components, channel and createdTime are also matched by their
     * camelCase field names, unlike the snake_case keys around them.
     */
    public  boolean             productAttributesDefined;
    public  String              components;
    @SerializedName("is_multi_unit")
    public  int                 isMultiUnit;
    public  int                 channel;
    @SerializedName("difference_price_switch")
    public  int                 differencePriceSwitch;
    @SerializedName("difference_ext")
    public  String              differenceExt;
    @SerializedName("hide_stock")
    public  int                 hideStock;
    public  long                createdTime;
    @SerializedName("is_virtual")
    public  int                 isVirtual;
    @SerializedName("take_down_time")
    public  int                 takeDownTime;
    public  long                quota;
    @SerializedName("pre_sale")
    public  boolean             preSale;
    public  String              origin;
    public  String              remark;
    public  int                 class1;
    public  String              class2;
    @SerializedName("third_user_id")
    public  int                 thirdUserId;
    @SerializedName("is_delete")
    public  int                 isDelete;
    @SerializedName("total_id")
    public  long                totalId;
    @SerializedName("buy_url")
    public  String              buyUrl;
    @SerializedName("leaf_category_path")
    public  String              leafCategoryPath;
    @SerializedName("spu_id")
    public  long                spuId;
    /**
     * A boxed Long, unlike the primitive spuId above, so an absent or null leaf_category_id stays
     * null instead of becoming 0; unboxing it without a check throws NullPointerException.
     */
    @SerializedName("leaf_category_id")
    public  Long                leafCategoryId;
    @SerializedName("total_sold_num")
    public  long                totalSoldNum;
    public  int                 source;
    @SerializedName("goods_no")
    public  String              goodsNo;
    @SerializedName("virtual_extral")
    public  VirtualExtralModel virtualExtral;
    /**
     * Each StockDTO carries its own spec value ids in specValue1 to specValue5, its own stock
     * count and its own price.
     */
    @SerializedName("stocks")
    public  List<StockDTO>       stocks;
    public  long                id;
    @SerializedName("is_lock")
    public  int                 isLock;
    public  int                 star;
    @SerializedName("components_extra_id")
    public  int                 componentsExtraId;
    @SerializedName("item_sku_mark_aggregate_model_list")
    public List<ItemSkuMarkAggregateModel> itemSkuMarkAggregateModelList;
    @SerializedName("total_stock")
    public  long                totalStock;
    @SerializedName("item_mark_aggregate_model")
    public  ItemMarkAggregateModel  itemMarkAggregateModel;
    public String title;
    public String picture;
    @SerializedName("picture_height")
    public int    pictureHeight;
    @SerializedName("kdt_id")
    public  long                kdtId;
    public  String              messages;
    @SerializedName("unit_settings")
    public  List<UnitSettingsRequestDTO> unitSettings;
    public  long                num;
    @SerializedName("delivery_template_id")
    public  long                deliveryTemplateId;
    @SerializedName("biz_mark")
    public  BizMarkDTO bizMark;
    public  long                price;
    @SerializedName("out_id")
    public  String              outId;
    /**
     * Gson reads either is_hq_shop or isHqShop. The class has an implicit no-arg constructor, so
     * Gson runs the initializer and the value stays false when neither key is present.
     */
    @SerializedName(value = "is_hq_shop", alternate = "isHqShop")
    public  boolean isHqShop = false;
    @SerializedName("is_display")
    public  int                 isDisplay;
    @SerializedName("join_level_discount")
    public  int                 joinLevelDiscount;
    @SerializedName("item_properties_model")
    public  ItemPropertiesModelDTO itemPropertiesModel;
    @SerializedName("item_prop_models")
    public List<PropertyDTO> goodsPropertyDTOList;
    @SerializedName("ump_level_info")
    public List<UmpLevelInfo> umpLevelInfos;
    @SerializedName("ump_tag_info")
    public List<UmpTagInfo> umpTagInfos;
    @SerializedName("managed_stock_num")
    public  long                managedStockNum;
    @SerializedName("video_model")
    public VideoModel videoModel;
    /**
     * Boxed, so it is null when absent, while VideoModel.videoId is a primitive long that defaults
     * to 0.
     */
    @SerializedName("video_id")
    public Long videoId;
    /**
     * Each OnlineGoodsGroupDTO accepts both camelCase and snake_case keys, so either response
     * style fills this list.
     */
    @SerializedName("selected_groups")
    public List<OnlineGoodsGroupDTO> selectedGroups;
    @SerializedName("delivery_template_info")
    public DeliveryTemplateItemDTO deliveryTemplateInfo;
    /**
     * Same key as StockDTO.skuCenterId, but this one sits at item level.
     */
    @SerializedName("sku_center_id")
    public long skuCenterId;


    /**
     * Video metadata from video_model. coverWidth and coverHeight are typed String, so they must
     * be parsed before any size arithmetic.
     */
    @Keep
    public static class VideoModel {
        @SerializedName("create_time")
        public String  createTime;
        @SerializedName("video_id")
        public long videoId;
        @SerializedName("video_name")
        public String  videoName;
        @SerializedName("status")
        public int status;
        @SerializedName("is_published")
        public int isPublished;
        @SerializedName("video_duration")
        public int videoDuration;
        @SerializedName("video_path")
        public String  videoPath;
        @SerializedName("video_size")
        public long videoSize;
        @SerializedName("video_url")
        public String  videoUrl;
        @SerializedName("cover_width")
        public String  coverWidth;
        @SerializedName("cover_height")
        public String  coverHeight;
        @SerializedName("cover_url")
        public String  coverUrl;
        @SerializedName("category_id")
        public long categoryId;
        @SerializedName("played_count")
        public long playedCount;
        @SerializedName("count_played_url")
        public String  countPlayedUrl;
        @SerializedName("bucket_id")
        public long bucketId;
    }

    /**
     * One id and name pair for each entry of ump_level_info.
     */
    @Keep
    public static class UmpLevelInfo {
        @SerializedName("level_id")
        public long levelId;

        @SerializedName("level_name")
        public String levelName;
    }

    /**
     * One id and name pair for each entry of ump_tag_info, with the same shape as UmpLevelInfo.
     */
    @Keep
    public static class UmpTagInfo {
        @SerializedName("tag_id")
        public long tagId;

        @SerializedName("tag_name")
        public String tagName;
    }

    /**
     * A list of per-spec measurement rows plus one item-level weight.
     */
    public static class ItemMeasModel {

        @SerializedName("item_meas_list")
        public List<ItemMeasListItem> itemMeasList;
        @SerializedName("item_weight")
        public long itemWeight;
    }

    /**
     * s1 to s5 read the JSON keys s1 to s5 directly, the same keys that StockDTO maps into
     * specValue1 to specValue5.
     */
    public static class ItemMeasListItem {
        public long s1;
        public long s2;
        public long s3;
        public long s4;
        public long s5;
        public long weight;
    }


    /**
     * Decoded from virtual_extral. Its integer type fields are kept as raw codes with no meaning
     * attached in this class.
     */
    @Keep
    public static class VirtualExtralModel {
        @SerializedName("effective_type")
        public int effectiveType;
        @SerializedName("effective_delay_hours")
        public int effectiveDelayHours;
        @SerializedName("holidays_available")
        public boolean holidaysAvailable;
        @SerializedName("validity_type")
        public int validityType;
        @SerializedName("item_validity_start")
        public long itemValidityStart;
        @SerializedName("item_validity_end")
        public long itemValidityEnd;
        @SerializedName("item_validity_day")
        public int itemValidityDay;
        public String  instructions;
        @SerializedName("create_at")
        public long createAt;
        @SerializedName("item_id")
        public long itemId;
    }

    /**
     * The JSON key id lands in stockId and name lands in stockName, so code looking for a stock's
     * id must read stockId.
     */
    public static class StockDTO {
        @SerializedName("id")
        public long      stockId;
        @SerializedName(value = "name")
        public String    stockName;
        @SerializedName("related_item_id")
        public long      relatedItemId;
        @SerializedName("sku_center_id")
        public long      skuCenterId;
        @SerializedName("s1")
        public long      specValue1;
        @SerializedName("s2")
        public long      specValue2;
        @SerializedName("s3")
        public long      specValue3;
        @SerializedName("s4")
        public long      specValue4;
        @SerializedName("s5")
        public long      specValue5;
        @SerializedName("sku")
        public String    skuDescription;
        @SerializedName("stock_num")
        public long      stockNum;
        @SerializedName("sku_no")
        public String    skuNo;
        /**
         * An int here while the item-level price is a long, so copying an item price into a stock
         * needs an explicit narrowing cast.
         */
        @SerializedName("price")
        public int       price;
        @SerializedName(value = "leaf_category_id")
        public long      leafCategoryId;
        @SerializedName(value = "leaf_category_path")
        public String    leafCategoryPath;
        @SerializedName("item_id")
        public long      itemId;
        @SerializedName("managed_stock_num")
        public long      managedStockNum;
    }

    /**
     * Item-level marks. Each of the four marks is itself Parcelable, so the whole aggregate can be
     * written to a Parcel as one value.
     */
    @Keep
    public static class ItemMarkAggregateModel implements Parcelable {
        @SerializedName("distribution_mark")
        public DistributionMarkDTO distributionMark;
        @SerializedName("prepare_time_mark")
        public PrepareTimeMarkDTO prepareTimeMark;
        @SerializedName("retail_guide_price_mark")
        public RetailGuidePriceDTO retailGuidePrice;
        @SerializedName("refund_mark")
        public RefundMark refundMark;

        /**
         * Gson uses this public no-arg constructor, and code can use it to build an instance by
         * hand; all four marks start null.
         */
        public ItemMarkAggregateModel() {
        }

        /**
         * Reads must follow the exact order writeToParcel uses (distribution, prepare time,
         * refund, guide price). Reordering either side makes each slot decode as the wrong class. Any field not
         * written there comes back null after unparceling.
         */
        protected ItemMarkAggregateModel(Parcel in) {
            distributionMark = in.readParcelable(DistributionMarkDTO.class.getClassLoader());
            prepareTimeMark = in.readParcelable(PrepareTimeMarkDTO.class.getClassLoader());
            refundMark = in.readParcelable(RefundMark.class.getClassLoader());
            retailGuidePrice = in.readParcelable(RetailGuidePriceDTO.class.getClassLoader());
        }

        /**
         * Android finds this field by name when unparceling, so it must stay public static final
         * and be called CREATOR.
         */
        public static final Creator<ItemMarkAggregateModel> CREATOR = new Creator<ItemMarkAggregateModel>() {
            @Override
            public ItemMarkAggregateModel createFromParcel(Parcel in) {
                return new ItemMarkAggregateModel(in);
            }

            @Override
            public ItemMarkAggregateModel[] newArray(int size) {
                return new ItemMarkAggregateModel[size];
            }
        };

        /**
         * Returns 0 because none of the written values is a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeParcelable accepts null and records it, so an aggregate with only some marks
            // set still round-trips; the stream always holds four slots either way.
            dest.writeParcelable(distributionMark, flags);
            dest.writeParcelable(prepareTimeMark, flags);
            dest.writeParcelable(refundMark, flags);
            dest.writeParcelable(retailGuidePrice, flags);
        }
    }

    /**
     * days, hours and refundType start at -1. Gson creates the object through the public no-arg
     * constructor, so they stay -1 when the JSON omits them, which tells an absent value apart
     * from 0. isSupportVirtualRefund defaults to 0.
     */
    @Keep
    public static class RefundMark implements Parcelable {
        public int    days = -1;
        public int    hours = -1;
        /**
         * Gson accepts the camelCase key or the snake_case alternate when reading, and writes the
         * camelCase key when serializing.
         */
        @SerializedName(value = "refundType", alternate = "refund_type")
        public int refundType = -1;
        @SerializedName(value = "isSupportVirtualRefund", alternate = "is_support_virtual_refund")
        public int    isSupportVirtualRefund;


        /**
         * True only for the value 1; the default 0 and every other value read as false.
         */
        public boolean isSupportBuyerApplyRefund() {
            return isSupportVirtualRefund == 1;
        }

        /**
         * True only when refundType is 1, so the -1 default and a decoded 0 both give false.
         */
        public boolean isWithInRefundType() {
            return refundType == 1;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes days, hours, isSupportVirtualRefund, then refundType, which is not the
            // declaration order. The Parcel constructor below reads in this same order. All four
            // are ints, so moving one line on only one side would swap values without any error.
            dest.writeInt(this.days);
            dest.writeInt(this.hours);
            dest.writeInt(this.isSupportVirtualRefund);
            dest.writeInt(this.refundType);
        }

        public RefundMark() {
        }

        protected RefundMark(Parcel in) {
            this.days = in.readInt();
            this.hours = in.readInt();
            this.isSupportVirtualRefund = in.readInt();
            this.refundType = in.readInt();
        }

        public static final Creator<RefundMark> CREATOR = new Creator<RefundMark>() {
            @Override
            public RefundMark createFromParcel(Parcel source) {
                return new RefundMark(source);
            }

            @Override
            public RefundMark[] newArray(int size) {
                return new RefundMark[size];
            }
        };
    }

    @Keep
    public static class DistributionMarkDTO implements Parcelable {

        public Boolean express;
        @SerializedName("city_delivery")
        public Boolean cityDelivery;
        public Boolean selfPick;
        @SerializedName("heavy_continued")
        public Boolean heavyContinued;


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeValue tags each Boolean with its type and accepts null, so all three states
            // survive a round trip; the constructor reads the four values in this same order.
            dest.writeValue(this.express);
            dest.writeValue(this.cityDelivery);
            dest.writeValue(this.selfPick);
            dest.writeValue(this.heavyContinued);
        }

        public DistributionMarkDTO() {
        }

        protected DistributionMarkDTO(Parcel in) {
            // readValue returns Object, so each result is cast back to Boolean; a written null
            // comes back as null.
            this.express = (Boolean) in.readValue(Boolean.class.getClassLoader());
            this.cityDelivery = (Boolean) in.readValue(Boolean.class.getClassLoader());
            this.selfPick = (Boolean) in.readValue(Boolean.class.getClassLoader());
            this.heavyContinued = (Boolean) in.readValue(Boolean.class.getClassLoader());
        }

        public static final Creator<DistributionMarkDTO> CREATOR = new Creator<DistributionMarkDTO>() {
            @Override
            public DistributionMarkDTO createFromParcel(Parcel source) {
                return new DistributionMarkDTO(source);
            }

            @Override
            public DistributionMarkDTO[] newArray(int size) {
                return new DistributionMarkDTO[size];
            }
        };
    }

    /**
     * Minimum and maximum guide price as nullable Longs; JSON keys match the field names exactly.
     */
    @Keep
    public static class RetailGuidePriceDTO implements Parcelable {
        @SerializedName("minGuidePrice")
        public Long minGuidePrice;
        @SerializedName("maxGuidePrice")
        public Long maxGuidePrice;

        /**
         * Used by the ItemSkuMarkAggregateModel(Long, Long) constructor to build a guide price
         * directly from two values.
         */
        public RetailGuidePriceDTO(Long minGuidePrice, Long maxGuidePrice) {
            this.minGuidePrice = minGuidePrice;
            this.maxGuidePrice = maxGuidePrice;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeValue(this.minGuidePrice);
            dest.writeValue(this.maxGuidePrice);
        }

        /**
         * The no-arg constructor lets Gson build the object from JSON, with both prices left null
         * until keys are read.
         */
        public RetailGuidePriceDTO() {
        }

        protected RetailGuidePriceDTO(Parcel in) {
            this.minGuidePrice = (Long) in.readValue(Long.class.getClassLoader());
            this.maxGuidePrice = (Long) in.readValue(Long.class.getClassLoader());
        }

        public static final Parcelable.Creator<RetailGuidePriceDTO> CREATOR = new Parcelable.Creator<RetailGuidePriceDTO>() {
            @Override
            public RetailGuidePriceDTO createFromParcel(Parcel source) {
                return new RetailGuidePriceDTO(source);
            }

            @Override
            public RetailGuidePriceDTO[] newArray(int size) {
                return new RetailGuidePriceDTO[size];
            }
        };
    }

    /**
     * A single nullable prepare time, read from either prepareTime or prepare_time.
     */
    @Keep
    public static class PrepareTimeMarkDTO implements Parcelable {
        @SerializedName(value = "prepareTime", alternate = "prepare_time")
        public Long prepareTime;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeValue keeps a null prepareTime null across the parcel, which writeLong could
            // not carry.
            dest.writeValue(this.prepareTime);
        }

        public PrepareTimeMarkDTO() {
        }

        protected PrepareTimeMarkDTO(Parcel in) {
            this.prepareTime = (Long) in.readValue(Long.class.getClassLoader());
        }

        public static final Creator<PrepareTimeMarkDTO> CREATOR = new Creator<PrepareTimeMarkDTO>() {
            @Override
            public PrepareTimeMarkDTO createFromParcel(Parcel source) {
                return new PrepareTimeMarkDTO(source);
            }

            @Override
            public PrepareTimeMarkDTO[] newArray(int size) {
                return new PrepareTimeMarkDTO[size];
            }
        };
    }


    /**
     * Marks for one SKU: skuId and the five spec value slots identify it. prepareTimeMark accepts
     * a camelCase or snake_case key, but retailGuidePriceMark is read only from its camelCase key.
     */
    @Keep
    public static class ItemSkuMarkAggregateModel implements Parcelable {
        @SerializedName(value = "skuId", alternate = "sku_id")
        public Long skuId;
        public Long s1;
        public Long s2;
        public Long s3;
        public Long s4;
        public Long s5;
        @SerializedName(value = "prepareTimeMark", alternate = "prepare_time_mark")
        public PrepareTimeMarkDTO prepareTimeMark;
        @SerializedName("retailGuidePriceMark")
        public RetailGuidePriceDTO retailGuidePrice;

        /**
         * Builds an entry in code. The guide price comes from the two arguments, skuId and s1 to
         * s5 are set to 0 rather than null, and prepareTimeMark stays null. For example, new
         * ItemSkuMarkAggregateModel(100L, 200L) gives minGuidePrice 100, maxGuidePrice 200 and
         * skuId 0.
         */
        public ItemSkuMarkAggregateModel(Long minGuidePrice, Long maxGuidePrice) {
            this.retailGuidePrice = new RetailGuidePriceDTO(minGuidePrice, maxGuidePrice);
            this.skuId = 0L;
            this.s1 = 0L;
            this.s2 = 0L;
            this.s3 = 0L;
            this.s4 = 0L;
            this.s5 = 0L;
        }

        /**
         * Maps a zero-based index to one slot, 0 to s1 up to 4 to s5, so setS(2, 88L) sets s3 to
         * 88. An index outside 0 to 4 matches no case and changes nothing, without any error.
         */
        public void setS(int index, long valueId) {
            switch (index) {
                case 0:
                    s1 = valueId;
                    break;
                case 1:
                    s2 = valueId;
                    break;
                case 2:
                    s3 = valueId;
                    break;
                case 3:
                    s4 = valueId;
                    break;
                case 4:
                    s5 = valueId;
                    break;
            }

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes skuId, then s1 to s5, then the two nested marks, and the Parcel constructor
            // reads the same sequence. writeValue keeps null slots null, so an entry decoded from
            // JSON without some of these keys still round-trips.
            dest.writeValue(this.skuId);
            dest.writeValue(this.s1);
            dest.writeValue(this.s2);
            dest.writeValue(this.s3);
            dest.writeValue(this.s4);
            dest.writeValue(this.s5);
            dest.writeParcelable(this.prepareTimeMark, flags);
            dest.writeParcelable(this.retailGuidePrice, flags);
        }

        protected ItemSkuMarkAggregateModel(Parcel in) {
            this.skuId = (Long) in.readValue(Long.class.getClassLoader());
            this.s1 = (Long) in.readValue(Long.class.getClassLoader());
            this.s2 = (Long) in.readValue(Long.class.getClassLoader());
            this.s3 = (Long) in.readValue(Long.class.getClassLoader());
            this.s4 = (Long) in.readValue(Long.class.getClassLoader());
            this.s5 = (Long) in.readValue(Long.class.getClassLoader());
            // Each nested mark is read with its own class loader, and a null written by
            // writeParcelable comes back as null.
            this.prepareTimeMark = in.readParcelable(PrepareTimeMarkDTO.class.getClassLoader());
            this.retailGuidePrice = in.readParcelable(RetailGuidePriceDTO.class.getClassLoader());
        }

        public static final Creator<ItemSkuMarkAggregateModel> CREATOR = new Creator<ItemSkuMarkAggregateModel>() {
            @Override
            public ItemSkuMarkAggregateModel createFromParcel(Parcel source) {
                return new ItemSkuMarkAggregateModel(source);
            }

            @Override
            public ItemSkuMarkAggregateModel[] newArray(int size) {
                return new ItemSkuMarkAggregateModel[size];
            }
        };
    }

    @Keep
    public static class BizMarkDTO implements Parcelable {
        /**
         * abilityMarkCodeList, code and name are written to the Parcel as name, code, list, which
         * is not the declaration order.
         */
        @SerializedName("ability_mark_code_list")
        public List<Integer> abilityMarkCodeList;
        public String code;
        public String name;

        public BizMarkDTO() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.code);
            dest.writeList(this.abilityMarkCodeList);
        }

        /**
         * Always assigns a fresh ArrayList and lets readList fill it, so after unparceling
         * abilityMarkCodeList is never null, even when Gson had left it null.
         */
        protected BizMarkDTO(Parcel in) {
            this.name = in.readString();
            this.code = in.readString();
            this.abilityMarkCodeList = new ArrayList<Integer>();
            in.readList(this.abilityMarkCodeList, Integer.class.getClassLoader());
        }

        public static final Creator<BizMarkDTO> CREATOR = new Creator<BizMarkDTO>() {
            @Override
            public BizMarkDTO createFromParcel(Parcel source) {
                return new BizMarkDTO(source);
            }

            @Override
            public BizMarkDTO[] newArray(int size) {
                return new BizMarkDTO[size];
            }
        };
    }

    @Keep
    public static class PropertyDTO implements Parcelable{
        /**
         * Both snake_case and camelCase keys are accepted for each field. The values list comes
         * from text_models or textModels.
         */
        @SerializedName(value = "order_no", alternate = "orderNo")
        public long orderNo;
        @SerializedName(value = "id")
        public long id;
        @SerializedName(value = "prop_name", alternate = "propName")
        public String propName;
        @SerializedName(value = "text_models", alternate = "textModels")
        public List<PropertyValueDTO> values;

        /**
         * Reads id before orderNo to match writeToParcel, though orderNo is declared first.
         * createTypedArrayList rebuilds each value through PropertyValueDTO.CREATOR.
         */
        protected PropertyDTO(Parcel in) {
            id = in.readLong();
            orderNo = in.readLong();
            propName = in.readString();
            values = in.createTypedArrayList(PropertyValueDTO.CREATOR);
        }


        /**
         * Copies id into the property-name id and propName into the name, then maps each value's
         * valueId, textName and price in list order. orderNo is not copied, either for the
         * property or for its values. A null values list gives an empty value list rather than
         * null. For example, values with ids 5 and 6 give two GoodsPropertyValueVo in that order.
         */
        public GoodsPropertyVo convertToVO() {
            GoodsPropertyVo goodsPropertyVo = new GoodsPropertyVo();
            goodsPropertyVo.setPropertyNameId(id);
            goodsPropertyVo.setPropertyName(propName);
            List<GoodsPropertyValueVo> goodsPropertyValueVoList = new ArrayList<>();
            if (null != values) {
                for (int i = 0; i < values.size(); i++) {
                    GoodsPropertyValueVo goodsPropertyValueVo =
                            new GoodsPropertyValueVo();
                    goodsPropertyValueVo.setValueId(values.get(i).valueId);
                    goodsPropertyValueVo.setValueName(values.get(i).textName);
                    goodsPropertyValueVo.setPrice(values.get(i).price);
                    goodsPropertyValueVoList.add(goodsPropertyValueVo);
                }
            }
            goodsPropertyVo.setPropertyValues(goodsPropertyValueVoList);
            return goodsPropertyVo;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeLong(orderNo);
            dest.writeString(propName);
            // writeTypedList pairs with createTypedArrayList in the Parcel constructor; each
            // element writes itself through PropertyValueDTO.writeToParcel.
            dest.writeTypedList(values);
        }

        public static final Creator<PropertyDTO> CREATOR = new Creator<PropertyDTO>() {
            @Override
            public PropertyDTO createFromParcel(Parcel in) {
                return new PropertyDTO(in);
            }

            @Override
            public PropertyDTO[] newArray(int size) {
                return new PropertyDTO[size];
            }
        };
    }

    /**
     * One value of a property. The JSON key id lands in valueId, and price is a long.
     */
    public static class PropertyValueDTO implements Parcelable{
        @SerializedName(value = "id")
        public long valueId;
        @SerializedName(value = "order_no", alternate = "orderNo")
        public long orderNo;
        @SerializedName(value = "text_name", alternate = "textName")
        public String textName;
        @SerializedName(value = "price")
        public long price;

        protected PropertyValueDTO(Parcel in) {
            valueId = in.readLong();
            orderNo = in.readLong();
            textName = in.readString();
            price = in.readLong();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes valueId, orderNo, textName, price, the same order the Parcel constructor
            // reads. The three longs could be swapped without any error if the two sides drift
            // apart.
            dest.writeLong(valueId);
            dest.writeLong(orderNo);
            dest.writeString(textName);
            dest.writeLong(price);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<PropertyValueDTO> CREATOR = new Creator<PropertyValueDTO>() {
            @Override
            public PropertyValueDTO createFromParcel(Parcel in) {
                return new PropertyValueDTO(in);
            }

            @Override
            public PropertyValueDTO[] newArray(int size) {
                return new PropertyValueDTO[size];
            }
        };
    }
}
