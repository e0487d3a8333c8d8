/*
 * Groups ingredients under a named category, filled from JSON by Gson or built through the public
 * constructor. It parcels the group together with its IngredientEntity list.
 */
package com.youzan.mobile.biz.wsc.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class IngredientCategoryEntity implements Parcelable {

    /**
     * id and name have no annotation, so Gson uses the keys "id" and "name"; the public
     * constructor leaves id at 0.
     */
    public int id;

    public String name;
    @SerializedName("is_single")
    public int isSingle;
    @SerializedName("ingredients")
    public List<IngredientEntity> ingredientEntities;



    /**
     * In a newly created object the list is null here, so a new ArrayList is made for
     * readTypedList to fill using IngredientEntity.CREATOR. isSingle is read before name to match
     * writeToParcel.
     */
    protected IngredientCategoryEntity(Parcel in) {
        id = in.readInt();
        isSingle = in.readInt();
        name = in.readString();
        if (ingredientEntities == null) {
            ingredientEntities = new ArrayList<>();
        }
        in.readTypedList(ingredientEntities, IngredientEntity.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(isSingle);
        dest.writeString(name);
        // For a null list, writeTypedList writes a -1 count. readTypedList then leaves the
        // pre-created list empty, so a null list comes back as an empty one.
        dest.writeTypedList(ingredientEntities);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IngredientCategoryEntity> CREATOR = new Creator<IngredientCategoryEntity>() {
        @Override
        public IngredientCategoryEntity createFromParcel(Parcel in) {
            return new IngredientCategoryEntity(in);
        }

        @Override
        public IngredientCategoryEntity[] newArray(int size) {
            return new IngredientCategoryEntity[size];
        }
    };

    public IngredientCategoryEntity(int isSingle, String name, List<IngredientEntity> ingredientEntities) {
        this.isSingle = isSingle;
        this.name = name;
        this.ingredientEntities = ingredientEntities;
    }
}
