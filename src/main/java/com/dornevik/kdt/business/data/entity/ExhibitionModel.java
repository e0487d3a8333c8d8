/*
 * Describes one display item read from JSON: a link, a picture, a title, a description and an int
 * click event code. It fills the inner lists of DashBoardGet's homepage_ads, and @Keep stops code
 * shrinking from stripping it.
 */
package com.dornevik.kdt.business.data.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ExhibitionModel {
    @SerializedName("h5_url")
    public String h5Url;
    @SerializedName("item_click_event")
    public int itemClickEvent;
    @SerializedName("item_des")
    public String itemDes;
    @SerializedName("item_pic")
    public String itemPic;
    @SerializedName("item_title")
    public String itemTitle;
}
