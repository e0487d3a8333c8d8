/*
 * Catering goods data filled by Gson from the snake_case keys, and passed between components as a
 * Parcelable. The parcel order is box price, ingredient categories, the two int flags, then sold
 * times, which differs from the field order; the reading constructor must keep exactly the same
 * sequence. A null list is written as a marker and read back as null by createTypedArrayList.
 */
package com.youzan.mobile.biz.wsc.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CateringEntity implements Parcelable {

    @SerializedName("box_price") public String boxPrice;
    @SerializedName("is_all_day_sold") public int isAllDaySold;
    @SerializedName("is_max_stock") public int isMaxStock;
    @SerializedName("ingredient_category") public List<IngredientCategoryEntity> ingredientCategoryEntityList;
    @SerializedName("sold_time") public List<GoodsFoodSoldTime> soldTimeList;

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.boxPrice);
        dest.writeTypedList(this.ingredientCategoryEntityList);
        dest.writeInt(this.isAllDaySold);
        dest.writeInt(this.isMaxStock);
        dest.writeTypedList(this.soldTimeList);
    }

    protected CateringEntity(Parcel in) {
        this.boxPrice = in.readString();
        this.ingredientCategoryEntityList = in.createTypedArrayList(IngredientCategoryEntity.CREATOR);
        this.isAllDaySold = in.readInt();
        this.isMaxStock = in.readInt();
        this.soldTimeList = in.createTypedArrayList(GoodsFoodSoldTime.CREATOR);
    }

    public static final Parcelable.Creator<CateringEntity> CREATOR = new Parcelable.Creator<CateringEntity>() {
        @Override public CateringEntity createFromParcel(Parcel source) {
            return new CateringEntity(source);
        }

        @Override public CateringEntity[] newArray(int size) {
            return new CateringEntity[size];
        }
    };
}
