/*
 * Two-level Gson mapping: the response object holds customerAttributeInfoList, read into
 * attributeInfoList as FansBasicInfoModel entries. FansService.getBasicInfo returns it, and each
 * level is null when its key is absent.
 */
package com.dornevik.kdt.business.user.remote.response;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.user.model.FansBasicInfoModel;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

public class FansBasicInfoResponse extends BaseResponse {
    @SerializedName("response")
    public Response response;


    public final static class Response {
        @SerializedName("customerAttributeInfoList")
        public List<FansBasicInfoModel> attributeInfoList;
    }
}
