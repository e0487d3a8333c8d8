/*
 * Gson model that maps the "response" JSON array to a list of TimeResponse entries. Each entry
 * pairs a plan_express_time string with an integer delayed_issue value.
 */
package com.dornevik.kdt.business.trade.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

public class DelayTimeListResponse extends BaseResponse {

    @SerializedName("response")
    public List<TimeResponse> response;

    public static final class TimeResponse {
        @SerializedName("plan_express_time")
        public String planExpressTime;

        @SerializedName("delayed_issue")
        public int delayedIssue;

    }
}
