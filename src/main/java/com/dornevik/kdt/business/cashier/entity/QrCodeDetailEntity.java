package com.dornevik.kdt.business.cashier.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The sale offer behind a fixed-amount cashier QR code: whether the shop runs a reduction, whether
 * this code takes part in it, its text, and the page where the reduction is set up.
 */
@Keep
public class QrCodeDetailEntity implements Serializable {
    @SerializedName("have_shop_reduce")
    private boolean haveShopReduce;
    @SerializedName("have_qr_code_reduce")
    private boolean haveQrCodeReduce;
    @SerializedName("reduce_info")
    private String reduceInfo;
    @SerializedName("url")
    private String url;

    public boolean isHaveShopReduce() {
        return haveShopReduce;
    }

    public boolean isHaveQrCodeReduce() {
        return haveQrCodeReduce;
    }

    public String getReduceInfo() {
        return reduceInfo;
    }

    public String getUrl() {
        return url;
    }
}
