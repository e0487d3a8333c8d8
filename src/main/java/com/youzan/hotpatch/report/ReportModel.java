/*
 * Stores the per-stage report states and sends a report to the server, delivering the outcome
 * through the callback.
 */
package com.youzan.hotpatch.report;

import com.youzan.hotpatch.http.CommonResponse;
import com.youzan.hotpatch.http.RequestApi;
import com.youzan.hotpatch.model.ReportInfo;

public interface ReportModel {

    void saveStates(ReportState[] states);

    ReportState[] getStates();

    void report(ReportInfo reportInfo, RequestApi.Callback<CommonResponse> callBack);
}
