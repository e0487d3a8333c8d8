/*
 * Holds one marketing settings entry as a plain bean for Gson: background image and thumbnail
 * strings, a text color string, a setting type and a team id. Fields marked with @SerializedName
 * take their snake_case JSON keys, while settingType and teamId match keys spelled exactly like
 * the fields. @Keep stops code shrinking from renaming or removing the class so reflection-based
 * mapping keeps working. The getters and setters only read and write the fields.
 */
package com.dornevik.kdt.business.marketing.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class AppMarketingSettingsItem {

    @SerializedName("background_img")
    private String backgroundImg;
    @SerializedName("background_img_thumb")
    private String backgroundImgThumb;
    private int settingType;
    private long teamId;
    @SerializedName("text_color")
    private String textColor;

    public String getBackgroundImg() {
        return backgroundImg;
    }

    public String getBackgroundImgThumb() {
        return backgroundImgThumb;
    }

    public int getSettingType() {
        return settingType;
    }

    public long getTeamId() {
        return teamId;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setBackgroundImg(String backgroundImg) {
        this.backgroundImg = backgroundImg;
    }

    public void setBackgroundImgThumb(String backgroundImgThumb) {
        this.backgroundImgThumb = backgroundImgThumb;
    }

    public void setSettingType(int settingType) {
        this.settingType = settingType;
    }

    public void setTeamId(long teamId) {
        this.teamId = teamId;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }
}
