/*
 * Holds one banner as Gson reads it from the list in HeadlineBannerResponse: an id, image, section
 * type, title and link. No field has @SerializedName, so the field names are the JSON keys, and
 * @Keep stops the shrinker from renaming them; renaming a field changes which key fills it.
 */
package com.dornevik.kdt.business.headline.remote.response;

import android.support.annotation.Keep;

@Keep
public class HeadlineBannerEnity {
    private long bannerId;
    private String img;
    private String sectionType;
    private String title;
    private String url;

    public long getBannerId() {
        return bannerId;
    }

    public String getImg() {
        return img;
    }

    public String getSectionType() {
        return sectionType;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setBannerId(long bannerId) {
        this.bannerId = bannerId;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setSectionType(String sectionType) {
        this.sectionType = sectionType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
