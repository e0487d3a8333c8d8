/*
 * Reply of the order, browse, fans and chain trade detail calls, with the response key read as a
 * list of QuotaListItem.
 */
package com.dornevik.kdt.business.data.remote.response;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.data.entity.QuotaListItem;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

public class QuotaResponse extends BaseResponse {
    @SerializedName("response")
    public List<QuotaListItem> response;
}
