/*
 * Reply to a QR code creation call: adds to BaseResponse a public QrCodeEntity that Gson fills
 * from the response key.
 */
package com.dornevik.kdt.business.cashier.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.cashier.entity.QrCodeEntity;
import com.youzan.mobile.remote.response.BaseResponse;

@Keep
public class CreateQrcodeResponse extends BaseResponse {
    @SerializedName("response")
    public QrCodeEntity qrCodeEntity;
}
