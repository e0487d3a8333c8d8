/*
 * Maps the JSON response array straight onto a list of BusinessScope entries; a missing key leaves
 * the list null.
 */
package com.dornevik.kdt.business.team.remote.response;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.team.entity.BusinessScope;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

public class BusinessScopeResponse extends BaseResponse {

    @SerializedName("response")
    public List<BusinessScope> businessScopes;
}
