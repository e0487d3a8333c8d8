/*
 * Parses a page of team entries: response holds a list of TeamListItem and an int total.
 */
package com.dornevik.kdt.business.team.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.team.entity.TeamListItem;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

@Keep
public class TeamListResponse extends BaseResponse {

    @SerializedName("response")
    public TeamListResponseData response;

    @Keep
    public class TeamListResponseData {
        /**
         * Both fields lack annotations, so Gson reads the keys list and total.
         */
        public List<TeamListItem> list;
        public int total;
    }
}
