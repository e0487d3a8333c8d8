/*
 * Holds one page of MemberLevelModel entries from the response array plus total_results as total,
 * which is 0 when absent. MemberCardService.getFreeCards returns it, with 20 per page fixed in its
 * query.
 */
package com.dornevik.kdt.business.user.remote.response;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.user.model.MemberLevelModel;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

public class MemberLevelResponse extends BaseResponse {

    @SerializedName("total_results")
    public int total;

    @SerializedName("response")
    public List<MemberLevelModel> memberCards;
}
