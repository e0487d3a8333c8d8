/*
 * A Parcelable that carries one name, so an ingredient can be put into a Bundle or Intent and
 * rebuilt from it.
 */
package com.youzan.mobile.biz.wsc.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One ingredient (add-on) of a catering goods ingredient group; see IngredientCategoryEntity.
 */
public class IngredientEntity implements Parcelable {

    public String name;

    public IngredientEntity(String name) {
        this.name = name;
    }

    /**
     * Reads in the order writeToParcel writes. A new field must be added to both in the same
     * place.
     */
    protected IngredientEntity(Parcel in) {
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IngredientEntity> CREATOR = new Creator<IngredientEntity>() {
        @Override
        public IngredientEntity createFromParcel(Parcel in) {
            return new IngredientEntity(in);
        }

        @Override
        public IngredientEntity[] newArray(int size) {
            return new IngredientEntity[size];
        }
    };
}
