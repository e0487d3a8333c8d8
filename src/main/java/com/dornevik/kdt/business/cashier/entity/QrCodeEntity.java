/*
 * Holds one QR code record. Gson fills the id, link and Base64 image text from the qr_id, qr_url
 * and qr_code keys. Cashier name, price and mode carry no annotation, so they are set through the
 * setters or matched by their own field names. Being Serializable, the whole object can go through
 * Java serialization, and toString prints every field for logging.
 */
package com.dornevik.kdt.business.cashier.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class QrCodeEntity implements Serializable {
    @SerializedName("qr_id")
    private int id;
    @SerializedName("qr_url")
    private String url;
    @SerializedName("qr_code")
    private String base64QrCodeImageBinary;

    private String cashierName;
    private String price;
    /**
     * Starts as the quota cashier mode (0) until setMode changes it; setMode accepts any int, not
     * only the two constants below.
     */
    private int mode = MODE_QUOTA_CASHIER;

    public static final int MODE_QUOTA_CASHIER = 0;
    public static final int MODE_SELF_SERVICE_CASHIER = 1;

    @Override
    public String toString() {
        // Includes the full Base64 image text, so this output can be very long.
        return "QrCodeEntity{" +
                "id=" + id +
                ", url='" + url + '\'' +
                ", base64QrCodeImageBinary='" + base64QrCodeImageBinary + '\'' +
                ", cashierName='" + cashierName + '\'' +
                ", price='" + price + '\'' +
                ", mode=" + mode +
                '}';
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBase64QrCodeImageBinary() {
        return base64QrCodeImageBinary;
    }

    public void setBase64QrCodeImageBinary(String base64QrCodeImageBinary) {
        this.base64QrCodeImageBinary = base64QrCodeImageBinary;
    }

    public String getCashierName() {
        return cashierName;
    }

    public void setCashierName(String cashierName) {
        this.cashierName = cashierName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
