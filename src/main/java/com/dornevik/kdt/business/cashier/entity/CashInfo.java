package com.dornevik.kdt.business.cashier.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The announcement shown under the cashier QR code: whether to show it, its text, and the page
 * a tap opens.
 */
@Keep
public class CashInfo implements Serializable {
    @SerializedName("is_show")
    private boolean show;
    @SerializedName("title")
    private String title;
    @SerializedName("url")
    private String url;

    public boolean isShow() {
        return show;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
