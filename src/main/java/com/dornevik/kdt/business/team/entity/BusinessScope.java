package com.dornevik.kdt.business.team.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * One business category a shop can be created under (team category list).
 */
@Keep
public class BusinessScope {

    @SerializedName(value = "id", alternate = {"value"})
    private long id;

    @SerializedName(value = "name", alternate = {"text"})
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
