/*
 * Maps the JSON response array directly onto a list of MobileAreaCode entries; an absent key
 * leaves the list null rather than empty.
 */
package com.dornevik.kdt.business.team.remote.response;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.team.entity.MobileAreaCode;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

public class MobileAreaCodeListResponse extends BaseResponse {

    @SerializedName("response")
    public List<MobileAreaCode> response;
}
