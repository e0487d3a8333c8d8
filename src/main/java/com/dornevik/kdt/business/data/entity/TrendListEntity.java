/*
 * Carries trend data, a list of value keys, a list of titles and a raw JsonArray of values, as a
 * Gson model that can also pass through an Android Parcel.
 */
package com.dornevik.kdt.business.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TrendListEntity implements Parcelable {

    @SerializedName("values")
    private JsonArray values;

    @SerializedName("valuekeys")
    private List<String> valueKeys = new ArrayList<>();

    @SerializedName("titles")
    private List<String> titles;

    public List<String> getTitles() {
        return titles;
    }

    public List<String> getValueKeys() {
        return valueKeys;
    }

    public JsonArray getValues() {
        return values;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Writes go in the order valueKeys, values, titles, and the Parcel constructor reads in
        // that same order; changing one side without the other misreads the data.
        dest.writeStringList(this.valueKeys);

        // JsonArray is not Parcelable, so it is written as its JSON text, and a null array is
        // written as a null string.
        dest.writeString(this.values == null ? null : this.values.toString());

        dest.writeStringList(this.titles);
    }

    private TrendListEntity(Parcel in) {
        in.readStringList(this.valueKeys);
        // A null string read back gives null from Gson, so a null values field survives the round
        // trip.
        this.values = (new Gson().fromJson(in.readString(), JsonArray.class));
        this.titles = new ArrayList<>();
        in.readStringList(this.titles);

    }

    public static final Parcelable.Creator<TrendListEntity> CREATOR = new Parcelable.Creator<TrendListEntity>() {
        @Override
        public TrendListEntity createFromParcel(Parcel source) {
            return new TrendListEntity(source);
        }

        @Override
        public TrendListEntity[] newArray(int size) {
            return new TrendListEntity[size];
        }
    };
}
