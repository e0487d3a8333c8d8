/*
 * Reads the response key into offLineJobList, a list of OffLineJob, for getOffLineJob; the field
 * name differs from the JSON key.
 */
package com.dornevik.kdt.business.data.remote.response;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.data.entity.OffLineJob;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

public class OffLineJobResponse extends BaseResponse {
    @SerializedName("response")
    public List<OffLineJob> offLineJobList;
}
