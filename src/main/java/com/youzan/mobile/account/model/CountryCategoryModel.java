/*
 * Gson-mapped group of countries under one category label; the JSON array under data becomes
 * countries, each entry reading the name, code, zh and eng keys.
 */
package com.youzan.mobile.account.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CountryCategoryModel {
    @SerializedName("category")
    public String category;
    @SerializedName("data")
    public List<Country> countries;

    public static class Country {
        @SerializedName("name")
        public String name;
        @SerializedName("code")
        public String code;
        @SerializedName("zh")
        public String zh;
        @SerializedName("eng")
        public String eng;
    }
}
