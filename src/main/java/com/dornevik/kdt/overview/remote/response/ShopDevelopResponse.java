/*
 * Gson body for shop-development tasks: the "response" object holds two arrays, one of TaskBoModel
 * and one of PeriodTaskModel. Either list is null when its key is absent.
 */
package com.dornevik.kdt.overview.remote.response;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.overview.model.PeriodTaskModel;
import com.dornevik.kdt.overview.model.TaskBoModel;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

public class ShopDevelopResponse extends BaseResponse {
    @SerializedName("response")
    public Response response;

    public class Response{
        /**
         * The JSON key is spelled taskBOList, with a capital BO, so this annotation is what
         * matches it to the differently cased field.
         */
        @SerializedName("taskBOList")
        public List<TaskBoModel> taskBoList;

        @SerializedName("periodTask")
        public List<PeriodTaskModel> periodTask;
    }
}
