/*
 * Holds one exhibition or ad item read by Gson: a web URL, a picture, a description, a title and a
 * click-event code.
 */
package com.dornevik.kdt.overview.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ExhibitionModel {

    @SerializedName("h5_url")
    public String h5Url;

    @SerializedName("item_pic")
    public String itemPic;

    /**
     * Stored as an int, so the JSON value must be numeric; an absent key leaves 0.
     */
    @SerializedName("item_click_event")
    public int itemClickEvent;

    @SerializedName("item_des")
    public String itemDes;

    @SerializedName("item_title")
    public String itemTitle;
}
