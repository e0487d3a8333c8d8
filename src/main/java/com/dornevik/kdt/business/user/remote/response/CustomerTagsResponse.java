/*
 * Unlike the other wrappers, reads a top-level tags key rather than response, as a list of
 * CustomerTagItem.
 */
package com.dornevik.kdt.business.user.remote.response;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.user.model.CustomerTagItem;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

public class CustomerTagsResponse extends BaseResponse {
    @SerializedName("tags")
    public List<CustomerTagItem> tags;
}
