package com.dornevik.kdt.business.team.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * An admin role the shop offers (kdt.shop.admin.type get); hidden types are not offered.
 */
@Keep
public class AdminType {

    @SerializedName(value = "id", alternate = {"type"})
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName(value = "is_visible", alternate = {"visible", "isVisible"})
    private boolean visible = true;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isVisible() {
        return visible;
    }
}
