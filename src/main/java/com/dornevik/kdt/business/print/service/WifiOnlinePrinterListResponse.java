/*
 * Gson response whose JSON "response" array becomes the list of remote printers; @Keep stops
 * shrinking tools from renaming the class, so this field mapping keeps working.
 */
package com.dornevik.kdt.business.print.service;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.print.service.entity.RemotePrinterEntity;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

@Keep
public class WifiOnlinePrinterListResponse extends BaseResponse {
    @SerializedName("response")
    public List<RemotePrinterEntity> items;
}
