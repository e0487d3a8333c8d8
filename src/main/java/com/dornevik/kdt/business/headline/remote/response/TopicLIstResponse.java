/*
 * Maps one page of the topic list: under the response key, items holds the topics, and hasMore
 * tells whether to ask for the next pageNo; it stays false when the key is absent.
 */
package com.dornevik.kdt.business.headline.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

@Keep
public class TopicLIstResponse extends BaseResponse {



    @SerializedName("response")
    public Response response;

    public class Response{
        @SerializedName("items")
        public List<TopicEnity> items;
        @SerializedName("hasMore")
        public boolean hasMore;
    }
}
