package com.dornevik.kdt.business.team.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * One shop-page template offered to the shop: its preview image, name and whether it is the
 * shop's home page now.
 */
@Keep
public class TemplateItem {

    @SerializedName(value = "img_url", alternate = {"imgUrl", "image"})
    private String imgUrl;

    @SerializedName(value = "name", alternate = {"title"})
    private String name;

    @SerializedName(value = "is_homepage", alternate = {"isHomepage"})
    private boolean homepage;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getName() {
        return name;
    }

    public boolean isHomepage() {
        return homepage;
    }
}
