/*
 * Pairs a drawable resource id with a display name for one share target in the share grid; the
 * constructor takes the image first, and both values can be changed later.
 */
package com.dornevik.kdt.business.share.entity;

/**
 * 展示可分享渠道的实体类
 */
public class ShareShow {

    private String platName;
    private int imageRes;

    public ShareShow(int imageRes, String platName) {
        this.imageRes = imageRes;
        this.platName = platName;
    }

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public String getPlatName() {
        return platName;
    }

    public void setPlatName(String platName) {
        this.platName = platName;
    }

}
