/*
 * Gson reads one page of subscribed accounts from "response": the list plus a flag that says
 * whether another page follows.
 */
package com.dornevik.kdt.business.headline.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

/**
 * A page of the service accounts the user subscribed to.
 */
@Keep
public class HeadlineServiceAccountResponse extends BaseResponse {
    @SerializedName("response")
    public Page response;

    @Keep
    public static class Page {
        @SerializedName("list")
        private List<HeadlineServiceAccountEnity> list;
        /**
         * This key is camelCase, unlike the snake_case keys of the other replies, so the server
         * must send "hasNext" exactly.
         */
        @SerializedName("hasNext")
        private boolean hasNext;

        public List<HeadlineServiceAccountEnity> getList() {
            return list;
        }

        /**
         * False when the key is absent, which ends the paging.
         */
        public boolean isHasNext() {
            return hasNext;
        }
    }
}
