/*
 * Response of getQrcodeDetail: the sale offer of one fixed-amount code arrives in the "response"
 * object and is read into mQrCodeDetailEntity.
 */
package com.dornevik.kdt.business.cashier.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.cashier.entity.QrCodeDetailEntity;
import com.youzan.mobile.remote.response.BaseResponse;

@Keep
public class QrcodeDetailResponse extends BaseResponse {
    @SerializedName("response")
    public QrCodeDetailEntity mQrCodeDetailEntity;
}
