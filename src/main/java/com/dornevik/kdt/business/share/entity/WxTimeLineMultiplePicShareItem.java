/*
 * Carries one item of a multi-picture WeChat Moments share as six string fields that expose only
 * getters, so nothing in this class ever assigns them.
 */
package com.dornevik.kdt.business.share.entity;

public class WxTimeLineMultiplePicShareItem {

    private String url;
    private String thumbnail;
    private String combine;
    private String medium;
    private String id;
    private String created;

    public String getUrl() {
        return url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getCombine() {
        return combine;
    }

    public String getId() {
        return id;
    }

    public String getCreated() {
        return created;
    }

    public String getMedium() {
        return medium;
    }

    @Override
    public String toString() {
        // Covers url, thumbnail, combine and medium; id and created are left out of the text.
        return "url: " + url + " thumbnail: " + thumbnail + " combine: " + combine + " medium: " + medium;
    }
}
