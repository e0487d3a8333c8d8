/*
 * Carries the printer list returned by searchPrinters. The JSON key items is read into printers,
 * so renaming the field keeps the mapping.
 */
package com.dornevik.kdt.business.print.service.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.print.service.entity.RemotePrinterEntity;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

@Keep
public class PrintListResponse extends BaseResponse {

    @SerializedName("response")
    public Response response;

    public class Response {
        @SerializedName("items")
        public List<RemotePrinterEntity> printers;

    }

}
