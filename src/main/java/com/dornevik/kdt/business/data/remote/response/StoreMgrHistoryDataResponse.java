/*
 * Reply of getMultiStoreData: the response object splits into a general summary, a list of detail
 * rows and two goods lists, keyed top5SaleGoods and top5VisitGoods, both of Top5GoodModel.
 */
package com.dornevik.kdt.business.data.remote.response;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.data.entity.HistoryDetailModel;
import com.dornevik.kdt.business.data.entity.HistoryGeneralModel;
import com.dornevik.kdt.business.data.entity.Top5GoodModel;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

public class StoreMgrHistoryDataResponse extends BaseResponse {

    @SerializedName("response")
    public Response response;

    /**
     * The Java names differ from the JSON keys, and any key missing from the reply leaves its
     * field null.
     */
    public static class Response {
        @SerializedName("general")
        public HistoryGeneralModel generalHistory;

        @SerializedName("detail")
        public List<HistoryDetailModel> detailHistory;

        @SerializedName("top5SaleGoods")
        public List<Top5GoodModel> topSaleGoods;

        @SerializedName("top5VisitGoods")
        public List<Top5GoodModel> topVisitGoods;
    }
}
