/*
 * Holds two code strings read from JSON: a QR code under qr_code and a mini-program code under
 * weapp_code.
 */
package com.dornevik.kdt.business.verification.entity;

import com.google.gson.annotations.SerializedName;

public class VerifyQrCodeEntity {
    /**
     * 二维码
     */
    @SerializedName("qr_code")
    public String qrCode;

    /**
     * 微信小程序码
     */
    @SerializedName("weapp_code")
    public String weappCode;
}
