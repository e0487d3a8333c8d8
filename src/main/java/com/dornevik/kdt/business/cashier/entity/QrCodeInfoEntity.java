/*
 * Wraps a QrCodeEntity under the JSON key response, so Gson can unpack a reply whose QR code data
 * sits inside that field.
 */
package com.dornevik.kdt.business.cashier.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class QrCodeInfoEntity {
    @SerializedName("response")
    private QrCodeEntity qrCodeEntity;

    public QrCodeEntity getQrCodeEntity() {
        return qrCodeEntity;
    }

    public void setQrCodeEntity(QrCodeEntity qrCodeEntity) {
        this.qrCodeEntity = qrCodeEntity;
    }
}
