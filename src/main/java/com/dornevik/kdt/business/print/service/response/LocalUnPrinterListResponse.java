/*
 * Wraps a list of LocalPrintContentItem jobs and a total count, both matched to JSON keys by field
 * name.
 */
package com.dornevik.kdt.business.print.service.response;

import android.support.annotation.Keep;

import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

@Keep
public class LocalUnPrinterListResponse extends BaseResponse {
    public Response response;

    @Keep
    public class Response {
        public List<LocalPrintContentItem> items;
        public int total;
    }
}
