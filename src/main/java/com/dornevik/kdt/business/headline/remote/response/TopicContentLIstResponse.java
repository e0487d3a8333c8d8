/*
 * Maps one page of a topic's content: under the response key, items holds the headline entries,
 * and hasMore tells whether to ask for another pageNo; it stays false when the key is absent.
 */
package com.dornevik.kdt.business.headline.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

@Keep
public class TopicContentLIstResponse extends BaseResponse {


    @SerializedName("response")
    public Response response;

    public class Response{
        @SerializedName("items")
        public List<HeadlineEnity> items;
        @SerializedName("hasMore")
        public boolean hasMore;
    }
}
