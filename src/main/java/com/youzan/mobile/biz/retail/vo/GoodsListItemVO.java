/*
 * Carries one goods list row, filled by Gson from the snake_case JSON keys in its annotations and
 * passed between screens as a Parcelable. The text getters turn price, sale count and stock into
 * display strings. Each formats the number and inserts it into a string resource resolved through
 * the application held by MobileItemModule.INSTANCE, so they work only once that application is
 * available. writeToParcel and the Parcel constructor list every field in one shared order that
 * differs from the declaration order.
 */
package com.youzan.mobile.biz.retail.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.biz.MobileItemModule;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.retail.common.base.utils.AmountUtil;

/**
 * 商品列表项的vo
 */
public class GoodsListItemVO implements Parcelable {

    public static final Creator<GoodsListItemVO> CREATOR = new Creator<GoodsListItemVO>() {
        @Override
        public GoodsListItemVO createFromParcel(Parcel source) {
            return new GoodsListItemVO(source);
        }

        @Override
        public GoodsListItemVO[] newArray(int size) {
            return new GoodsListItemVO[size];
        }
    };
    @SerializedName("is_virtual")
    public int isVirtual;
    @SerializedName("goods_type")
    public int goodsType;
    @SerializedName("is_display")
    public boolean isDisplay;
    @SerializedName("updated_at")
    public long updatedAt;
    @SerializedName("display_url")
    public String displayUrl;
    public String code;
    @SerializedName("title")
    public String title;
    public String shortName;

    public boolean isTaxable;

    @SerializedName("kdt_id")
    public long kdtId;

    @SerializedName("item_id")
    public long itemId;

    @SerializedName("sell_type")
    public int sellType;

    /**
     * Both price getters pass this value to AmountUtil.formatCents and differ only in the string
     * resource they use.
     */
    @SerializedName("price")
    public int price;

    @SerializedName("sell_stock_count")
    public long sellStockCount;

    @SerializedName("created_at")
    public long createdAt;

    @SerializedName("photo_url")
    public String photoUrl;

    @SerializedName("num")
    public long num;

    public int stockUnitType;

    public boolean isFavorite;


    public String remark;

    public String description;


    public long saleNum;

    /**
     * Leaves all numbers at 0, booleans false and strings null until Gson or a caller fills them.
     */
    public GoodsListItemVO() {
    }

    public String getRetailPriceText() {
        return MobileItemModule.INSTANCE.getApplication().getString(
                R.string.item_sdk_retail_goods_retail_price,
                AmountUtil.formatCents(price));
    }

    public String getWscPriceText() {
        return MobileItemModule.INSTANCE.getApplication().getString(
                R.string.item_sdk_wsc_goods_wsc_price,
                AmountUtil.formatCents(price));
    }

    /**
     * saleNum is inserted as plain decimal digits with no grouping, so 1500 becomes "1500".
     */
    public String getSaleNumText() {
        return MobileItemModule.INSTANCE.getApplication().getString(
                R.string.item_sdk_wsc_goods_sale_num,
                String.valueOf(saleNum));
    }

    // 库存文本，数量经 AmountUtil 格式化
    public String getStockText() {
        return MobileItemModule.INSTANCE.getApplication().getString(
                R.string.item_sdk_retail_goods_stock,
                AmountUtil.formatThousandths(sellStockCount));
    }

    // 库存文本，数量原样显示
    public String getStockCountText() {
        return MobileItemModule.INSTANCE.getApplication().getString(
                R.string.item_sdk_retail_goods_stock,
                String.valueOf(sellStockCount));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each boolean is written as one byte, 1 for true and 0 for false, and read back as true for
     * any non-zero byte. A new field must go at the same position here and in the constructor
     * below, or every later read is shifted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.isVirtual);
        dest.writeString(this.displayUrl);
        dest.writeLong(this.kdtId);
        dest.writeLong(this.updatedAt);
        dest.writeLong(this.itemId);
        dest.writeInt(this.sellType);
        dest.writeInt(this.price);
        dest.writeLong(this.sellStockCount);
        dest.writeLong(this.num);
        dest.writeLong(this.createdAt);
        dest.writeInt(this.goodsType);
        dest.writeString(this.title);
        dest.writeString(this.photoUrl);
        dest.writeByte(this.isDisplay ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFavorite ? (byte) 1 : (byte) 0);
        dest.writeLong(this.saleNum);
        dest.writeString(this.code);
        dest.writeString(this.shortName);
        dest.writeByte(this.isTaxable ? (byte) 1 : (byte) 0);
        dest.writeInt(this.stockUnitType);
        dest.writeString(this.remark);
        dest.writeString(this.description);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; a string that was null when
     * written comes back null.
     */
    protected GoodsListItemVO(Parcel in) {
        this.isVirtual = in.readInt();
        this.displayUrl = in.readString();
        this.kdtId = in.readLong();
        this.updatedAt = in.readLong();
        this.itemId = in.readLong();
        this.sellType = in.readInt();
        this.price = in.readInt();
        this.sellStockCount = in.readLong();
        this.num = in.readLong();
        this.createdAt = in.readLong();
        this.goodsType = in.readInt();
        this.title = in.readString();
        this.photoUrl = in.readString();
        this.isDisplay = in.readByte() != 0;
        this.isFavorite = in.readByte() != 0;
        this.saleNum = in.readLong();
        this.code = in.readString();
        this.shortName = in.readString();
        this.isTaxable = in.readByte() != 0;
        this.stockUnitType = in.readInt();
        this.remark = in.readString();
        this.description = in.readString();
    }
}
