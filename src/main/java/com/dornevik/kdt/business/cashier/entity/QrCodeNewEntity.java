package com.dornevik.kdt.business.cashier.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A cash-desk QR code as the newer cashier API gives it: its id, link, kind (6 = fixed-amount
 * code) and, for a fixed amount, the price in fen.
 */
@Keep
public class QrCodeNewEntity implements Serializable {
    @SerializedName("qr_id")
    private Long id;
    @SerializedName("qr_url")
    private String url;
    @SerializedName("qr_type")
    private int type;
    @SerializedName("qr_price")
    private Long price;

    public Long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public Long getPrice() {
        return price;
    }
}
