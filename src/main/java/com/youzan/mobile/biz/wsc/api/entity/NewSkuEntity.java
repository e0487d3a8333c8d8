/*
 * Models a SKU response parsed by Gson: a Summary with two item-level ids and a list of key/value
 * options, plus a list of StockVO rows carrying prices, stock counts and related ids. Every class
 * here is Parcelable, and each one reads its fields back in exactly the order it wrote them. The
 * outer entity writes its stock list first and its summary second. Nullable Long fields travel as
 * a presence byte, 0 for null or 1 followed by the long, so null survives the round trip.
 * OnlineGoodsSkuVO and GoodsSkuVO share one parcel layout and display helper and differ only in
 * the JSON keys they accept.
 */
package com.youzan.mobile.biz.wsc.api.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.biz.retail.http.dto.category.ItemPropertiesModelDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class NewSkuEntity implements Parcelable {

    @SerializedName("summary")
    public Summary summary;
    /**
     * Filled from the JSON array "stocks"; each element becomes one StockVO.
     */
    @SerializedName("stocks")
    public List<StockVO> stockVOS;

    /**
     * Reads the stock list before the summary, the same order writeToParcel uses.
     */
    protected NewSkuEntity(Parcel in) {
        // createTypedArrayList builds each element through StockVO.CREATOR, and a list written as
        // null comes back null.
        stockVOS = in.createTypedArrayList(StockVO.CREATOR);
        // writeParcelable records the class name, so a class loader is needed here to find Summary
        // and its CREATOR.
        summary = in.readParcelable(Summary.class.getClassLoader());
    }

    /**
     * createFromParcel delegates to the protected Parcel constructor, which is otherwise
     * unreachable from outside the package.
     */
    public static final Creator<NewSkuEntity> CREATOR = new Creator<NewSkuEntity>() {
        @Override
        public NewSkuEntity createFromParcel(Parcel in) {
            return new NewSkuEntity(in);
        }

        @Override
        public NewSkuEntity[] newArray(int size) {
            return new NewSkuEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the constructor: typed stock list first, then the summary.
        dest.writeTypedList(stockVOS);
        dest.writeParcelable(summary, flags);
    }

    /**
     * Item-level header. Its two boxed ids each get a presence byte in the parcel, so itemId null
     * with kdtId 7 writes byte 0, then byte 1 and the long 7.
     */
    @Keep
    public static class Summary implements Parcelable {

        /**
         * Boxed so that null, and not 0, stands for an id missing from the JSON.
         */
        @SerializedName("itemId")
        public Long itemId;
        @SerializedName("kdtId")
        public Long kdtId;
        /**
         * List of key/value options parsed from the JSON "sku" array.
         */
        @SerializedName("sku")
        public List<OnlineGoodsSkuVO> sku;

        protected Summary(Parcel in) {
            // A zero byte means the writer saw null; any other byte means a long follows.
            if (in.readByte() == 0) {
                itemId = null;
            } else {
                itemId = in.readLong();
            }
            if (in.readByte() == 0) {
                kdtId = null;
            } else {
                kdtId = in.readLong();
            }
        }

        public static final Creator<Summary> CREATOR = new Creator<Summary>() {
            @Override
            public Summary createFromParcel(Parcel in) {
                return new Summary(in);
            }

            @Override
            public Summary[] newArray(int size) {
                return new Summary[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes 0 alone for null, or 1 and then the value, which is the shape the constructor
            // expects.
            if (itemId == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeLong(itemId);
            }
            if (kdtId == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeLong(kdtId);
            }
        }
    }

    /**
     * One key/value pair with numeric ids, plus a map of values and an ordered entry list used to
     * build display text.
     */
    @Keep
    public static class OnlineGoodsSkuVO implements Parcelable {

        /**
         * Gson reads either "k" or "key" into this field and writes it back as "k"; kId likewise
         * accepts "kId" or "keyId".
         */
        @SerializedName(value = "k", alternate = "key")
        public String key;
        @SerializedName(value = "kId", alternate = "keyId")
        public long kId;
        @SerializedName("v")
        public String value;
        @SerializedName("vId")
        public long vId;
        /**
         * Declared as a concrete HashMap, so writeSerializable can send it and the cast after
         * readSerializable holds.
         */
        @SerializedName("values")
        public HashMap<String, String> values;
        /**
         * Ordered entries; getDisplayValues joins their values in list order.
         */
        @SerializedName("valuesSorted")
        public List<Map.Entry<String, String>> valuesSorted;

        protected OnlineGoodsSkuVO(Parcel in) {
            key = in.readString();
            kId = in.readLong();
            value = in.readString();
            vId = in.readLong();
            // readSerializable returns whatever writeToParcel sent, which is this HashMap or null.
            values = (HashMap<String, String>) in.readSerializable();
            // A fresh list is set before readList fills it, so valuesSorted is never null after
            // unparceling. A list that was null when written comes back empty, and
            // getDisplayValues treats that the same as null.
            valuesSorted = new ArrayList<>();
            in.readList(valuesSorted, Map.Entry.class.getClassLoader());

        }

        /**
         * Joins the values, not the keys, of valuesSorted with a full-width semicolon. For example
         * [(color, red), (size, L)] gives "red；L" and a single entry gives just its value. A null
         * value is appended as the text null. Returns null rather than an empty string when the
         * list is null or empty.
         */
        public String getDisplayValues() {
            if (valuesSorted != null && !valuesSorted.isEmpty()) {
                StringBuilder stringBuilder = new StringBuilder();
                for (Map.Entry<String, String> entry : valuesSorted) {
                    stringBuilder.append(entry.getValue()).append("；");
                }
                // Each entry appended one separator, so deleting the last char strips the trailing
                // one; the separator is a single char.
                if (stringBuilder.length() > 0) {
                    stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                }
                return stringBuilder.toString();
            }
            return null;
        }

        public static final Creator<OnlineGoodsSkuVO> CREATOR = new Creator<OnlineGoodsSkuVO>() {
            @Override
            public OnlineGoodsSkuVO createFromParcel(Parcel in) {
                return new OnlineGoodsSkuVO(in);
            }

            @Override
            public OnlineGoodsSkuVO[] newArray(int size) {
                return new OnlineGoodsSkuVO[size];
            }
        };

        /**
         * Public no-arg constructor for building instances directly, since the Parcel constructor
         * is protected.
         */
        public OnlineGoodsSkuVO() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Same order as the constructor reads. values goes through Java serialization and
         * valuesSorted through writeList, so each entry must be a type Parcel can write.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {

            dest.writeString(key);
            dest.writeLong(kId);
            dest.writeString(value);
            dest.writeLong(vId);
            dest.writeSerializable(values);
            dest.writeList(valuesSorted);


        }
    }

    /**
     * Same fields, parcel layout and display helper as OnlineGoodsSkuVO, but the ids come from
     * snake-case "k_id" and "v_id" with no alternate names. JSON that uses "key" or "keyId"
     * therefore leaves key null and kId 0 here.
     */
    @Keep
    public static class GoodsSkuVO implements Parcelable {

        @SerializedName("k")
        public String key;
        @SerializedName("k_id")
        public long kId;
        @SerializedName("v")
        public String value;
        @SerializedName("v_id")
        public long vId;
        @SerializedName("values")
        public HashMap<String, String> values;
        @SerializedName("valuesSorted")
        public List<Map.Entry<String, String>> valuesSorted;

        /**
         * Reads key, kId, value, vId, values and valuesSorted in writeToParcel's order, with the
         * same fresh-list handling for valuesSorted.
         */
        protected GoodsSkuVO(Parcel in) {
            key = in.readString();
            kId = in.readLong();
            value = in.readString();
            vId = in.readLong();
            values = (HashMap<String, String>) in.readSerializable();
            valuesSorted = new ArrayList<>();
            in.readList(valuesSorted, Map.Entry.class.getClassLoader());

        }

        /**
         * Same result as OnlineGoodsSkuVO.getDisplayValues: values joined by "；", or null for a
         * null or empty list.
         */
        public String getDisplayValues() {
            if (valuesSorted != null && !valuesSorted.isEmpty()) {
                StringBuilder stringBuilder = new StringBuilder();
                for (Map.Entry<String, String> entry : valuesSorted) {
                    stringBuilder.append(entry.getValue()).append("；");
                }
                if (stringBuilder.length() > 0) {
                    stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                }
                return stringBuilder.toString();
            }
            return null;
        }

        /**
         * This creator has type Creator<GoodsSkuVO> and builds GoodsSkuVO instances
         * from the Parcel.
         */
        public static final Creator<GoodsSkuVO> CREATOR = new Creator<GoodsSkuVO>() {
            @Override
            public GoodsSkuVO createFromParcel(Parcel in) {
                return new GoodsSkuVO(in);
            }

            @Override
            public GoodsSkuVO[] newArray(int size) {
                return new GoodsSkuVO[size];
            }
        };

        public GoodsSkuVO() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Must stay in step with the Parcel constructor above, field for field.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {

            dest.writeString(key);
            dest.writeLong(kId);
            dest.writeString(value);
            dest.writeLong(vId);
            dest.writeSerializable(values);
            dest.writeList(valuesSorted);


        }
    }

    @Keep
    public static class StockVO implements Parcelable {
        public String mainUnitName;

        public boolean hasInputWeight = false;
        public String unitName;
        @Expose(serialize = false)
        public ItemPropertiesModelDTO itemPropertiesModel;
        public boolean isHasFocus = false;

        public long relatedLeafCategoryId;

        public String relatedFullCategoryPath;

        public List<String> relatedFullCategoryNames;

        /**
         * Defaults to 1. Because StockVO has a no-arg constructor, Gson keeps this default when
         * the JSON omits "isSell".
         */
        @SerializedName("isSell")
        public int isSell = 1;

        /**
         * Boxed, so null marks a cost price that is absent rather than 0.
         */
        public Long costPrice;
        /**
         * Filled from the JSON key "skuWeight".
         */
        @SerializedName("skuWeight")
        public long weight;
        @SerializedName("s3")
        public long s3;
        @SerializedName("s4")
        public long s4;
        @SerializedName("created_time")
        public long createdTime;
        @SerializedName("s5")
        public long s5;
        @SerializedName("item_id")
        public long itemId;
        @SerializedName("discount_price")
        public long discountPrice;
        /**
         * stockNum and hqStockNum are boxed so null can be told apart from a real 0; the primitive
         * managedStockNum cannot make that distinction.
         */
        @SerializedName("stockNum")
        public Long stockNum;
        @SerializedName("managed_stock_num")
        public long managedStockNum;
        @SerializedName("hqStockNum")
        public Long hqStockNum;
        @SerializedName("discount")
        public long discount;
        @SerializedName("sold_num")
        public long soldNum;
        @SerializedName("send_num")
        public long sendNum;
        @SerializedName("kdt_id")
        public long kdtId;
        @SerializedName("update_time")
        public long updateTime;
        /**
         * JSON "code" fills skuNo, while JSON "sku" fills the separate sku string below.
         */
        @SerializedName("code")
        public String skuNo;
        @SerializedName("price")
        public long price;
        @SerializedName("sku_center_id")
        public long skuCenterId;
        /**
         * Gson accepts "related_item_id" or "relatedItemId" and writes back "related_item_id".
         */
        @SerializedName(value = "related_item_id",alternate = "relatedItemId")
        public long relatedItemId;
        /**
         * The Java name is snake case, but the JSON key read and written is camel-case
         * "conversionRule".
         */
        @SerializedName("conversionRule")
        public long conversion_rule;
        /**
         * Reads "name" or "relatedSpuName" and writes "name".
         */
        @SerializedName(value = "name",alternate = "relatedSpuName")
        public String name;
        @SerializedName("order_num")
        public long orderNum;
        @SerializedName("id")
        public long id;
        @SerializedName("sku")
        public String sku;
        @SerializedName("s1")
        public long s1;
        @SerializedName("s2")
        public long s2;
        @SerializedName("delivery_price")
        public long deliveryPrice;
        /**
         * Both guide prices are boxed, so either bound can be absent independently.
         */
        @SerializedName("minGuidePrice")
        public Long minGuidePrice;
        @SerializedName("maxGuidePrice")
        public Long maxGuidePrice;
        @SerializedName("relatedSkuId")
        public long relatedSkuId;
        @SerializedName("relatedSpuNo")
        public String relatedSpuNo;

        /**
         * Reads 32 values in writeToParcel's order, which differs from declaration order. Any new
         * field must sit at the same position in both methods.
         */
        protected StockVO(Parcel in) {
            s3 = in.readLong();
            s4 = in.readLong();
            createdTime = in.readLong();
            s5 = in.readLong();
            itemId = in.readLong();
            discountPrice = in.readLong();
            // A zero byte restores null; otherwise the long that follows is read. hqStockNum,
            // costPrice and the two guide prices use the same pattern.
            if (in.readByte() == 0) {
                stockNum = null;
            } else {
                stockNum = in.readLong();
            }
            managedStockNum = in.readLong();
            if (in.readByte() == 0) {
                hqStockNum = null;
            } else {
                hqStockNum = in.readLong();
            }
            discount = in.readLong();
            soldNum = in.readLong();
            sendNum = in.readLong();
            kdtId = in.readLong();
            updateTime = in.readLong();
            skuNo = in.readString();
            price = in.readLong();
            skuCenterId = in.readLong();
            relatedItemId = in.readLong();
            relatedSkuId = in.readLong();
            relatedSpuNo = in.readString();
            conversion_rule = in.readLong();
            name = in.readString();
            orderNum = in.readLong();
            id = in.readLong();
            sku = in.readString();
            s1 = in.readLong();
            s2 = in.readLong();
            if (in.readByte() == 0) {
                costPrice = null;
            } else {
                costPrice = in.readLong();
            }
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
            weight = in.readLong();
            deliveryPrice = in.readLong();
        }

        public static final Creator<StockVO> CREATOR = new Creator<StockVO>() {
            @Override
            public StockVO createFromParcel(Parcel in) {
                return new StockVO(in);
            }

            @Override
            public StockVO[] newArray(int size) {
                return new StockVO[size];
            }
        };

        /**
         * Public no-arg constructor for rows built in code; these start with isSell 1 and both
         * flags false.
         */
        public StockVO() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Mirrors the Parcel constructor. For example, stockNum 12 writes byte 1 then 12, and a
         * null stockNum writes just byte 0.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(s3);
            dest.writeLong(s4);
            dest.writeLong(createdTime);
            dest.writeLong(s5);
            dest.writeLong(itemId);
            dest.writeLong(discountPrice);
            if (stockNum == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeLong(stockNum);
            }
            dest.writeLong(managedStockNum);
            if (hqStockNum == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeLong(hqStockNum);
            }
            dest.writeLong(discount);
            dest.writeLong(soldNum);
            dest.writeLong(sendNum);
            dest.writeLong(kdtId);
            dest.writeLong(updateTime);
            dest.writeString(skuNo);
            dest.writeLong(price);
            dest.writeLong(skuCenterId);
            dest.writeLong(relatedItemId);
            dest.writeLong(relatedSkuId);
            dest.writeString(relatedSpuNo);
            dest.writeLong(conversion_rule);
            dest.writeString(name);
            dest.writeLong(orderNum);
            dest.writeLong(id);
            dest.writeString(sku);
            dest.writeLong(s1);
            dest.writeLong(s2);
            if (costPrice == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeLong(costPrice);
            }
            if (minGuidePrice == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeLong(minGuidePrice);
            }
            if (maxGuidePrice == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeLong(maxGuidePrice);
            }
            dest.writeLong(weight);
            dest.writeLong(deliveryPrice);
        }
    }
}
