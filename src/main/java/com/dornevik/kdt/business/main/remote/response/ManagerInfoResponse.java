/*
 * Response type where Gson maps the JSON "response" key onto the data field as a
 * ManagerInfoEntity.
 */
package com.dornevik.kdt.business.main.remote.response;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.team.entity.ManagerInfoEntity;
import com.youzan.mobile.remote.response.BaseResponse;

public class ManagerInfoResponse extends BaseResponse {

    @SerializedName("response")
    public ManagerInfoEntity data;
}
