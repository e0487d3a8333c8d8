/*
 * Gson bean for a marketing background setting, with plain getters and setters. The three
 * annotated fields read snake_case JSON keys. teamId and settingType have no annotation, so their
 * keys follow the naming policy of the Gson instance in use.
 */
package com.dornevik.kdt.business.marketing.entity;

import com.google.gson.annotations.SerializedName;

public class AppMarketingSettingsItem {
    /**
     * Stays at 0 when the JSON has no matching key, until setTeamId is called.
     */
    private long teamId;
    /**
     * 设置类型
     */
    private int settingType;
    /**
     * 背景图
     */
    @SerializedName("background_img")
    private String backgroundImg;
    /**
     * 缩略图url
     */
    @SerializedName("background_img_thumb")
    private String backgroundImgThumb;
    /**
     * 背景图字体颜色
     */
    @SerializedName("text_color")
    private String textColor;

    public long getTeamId() {
        return teamId;
    }

    public void setTeamId(long teamId) {
        this.teamId = teamId;
    }

    public int getSettingType() {
        return settingType;
    }

    public void setSettingType(int settingType) {
        this.settingType = settingType;
    }

    /**
     * Null when background_img is absent, since Gson leaves missing fields at their defaults.
     */
    public String getBackgroundImg() {
        return backgroundImg;
    }

    public void setBackgroundImg(String backgroundImg) {
        this.backgroundImg = backgroundImg;
    }

    public String getBackgroundImgThumb() {
        return backgroundImgThumb;
    }

    public void setBackgroundImgThumb(String backgroundImgThumb) {
        this.backgroundImgThumb = backgroundImgThumb;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }
}
