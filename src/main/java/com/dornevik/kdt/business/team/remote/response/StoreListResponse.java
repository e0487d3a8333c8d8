/*
 * Parses a page of stores: response holds the MultiStoreEntity list and a total count.
 */
package com.dornevik.kdt.business.team.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.team.entity.MultiStoreEntity;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

public class StoreListResponse extends BaseResponse {
    @SerializedName("response")
    public Data response;

    @Keep
    public static class Data {
        /**
         * The JSON key is items; total has no annotation and matches by its own name.
         */
        @SerializedName("items")
        public List<MultiStoreEntity> list;
        public int total;
    }
}
