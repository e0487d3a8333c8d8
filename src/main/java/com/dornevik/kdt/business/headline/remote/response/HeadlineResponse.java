/*
 * Gson builds this from a headline list reply: the page sits under "response", and inside it are
 * the items and the has_next flag that drives paging.
 */
package com.dornevik.kdt.business.headline.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

/**
 * A page of headlines (a section's list or the user's favourites).
 */
@Keep
public class HeadlineResponse extends BaseResponse {
    @SerializedName("response")
    public HeadlineListData response;

    /**
     * The page body; a null "items" leaves the list null rather than empty.
     */
    @Keep
    public static class HeadlineListData {
        @SerializedName("items")
        public List<HeadlineEnity> items;
        /**
         * False when the key is missing, so a reply without it ends the paging.
         */
        @SerializedName("has_next")
        public boolean hasNext;
    }
}
