/*
 * Plain holder for one menu entry. Gson fills the five string fields from the JSON keys named in
 * SerializedName, while respondInfo has no such annotation and is set through the constructor.
 * textSize and textColor stay strings until an item is shown.
 */
package com.youzan.hybridweb.nativeui.menu;

import com.google.gson.annotations.SerializedName;
import com.youzan.hybridweb.responder.RespondInfo;

public class MenuItemData {
    @SerializedName("title")
    public String title;
    @SerializedName("icon")
    public String iconUrl;
    @SerializedName("textSize")
    public String textSize;
    @SerializedName("textColor")
    public String textColor;
    @SerializedName("tag")
    public String tag;

    public RespondInfo respondInfo;

    public MenuItemData(String iconUrl, String title, String textSize, String textColor, String tag, RespondInfo respondInfo) {
        this.iconUrl = iconUrl;
        this.title = title;
        this.textSize = textSize;
        this.textColor = textColor;
        this.tag = tag;
        this.respondInfo = respondInfo;
    }
}
