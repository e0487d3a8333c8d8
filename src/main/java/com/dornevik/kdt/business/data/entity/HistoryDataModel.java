/*
 * Bundles the store history data from a StoreMgrHistoryDataResponse.Response: one general summary,
 * a list of detail entries and two top-five goods lists. The constructor copies the four
 * references straight from the response, so this object and the response share the same lists. The
 * getters and setters then read and replace those references.
 */
package com.dornevik.kdt.business.data.entity;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.data.remote.response.StoreMgrHistoryDataResponse;

import java.util.List;

public class HistoryDataModel {
    @SerializedName("general")
    public HistoryGeneralModel historyGeneralModel;
    @SerializedName("detail_models")
    public List<HistoryDetailModel> historyDetailModels;
    @SerializedName("top5SaleGoodList")
    public List<Top5GoodModel> top5SaleGoodList;
    @SerializedName("top5VisitGoods")
    public List<Top5GoodModel> top5VisitGoodList;

    /**
     * A null data argument throws NullPointerException at the first field read. Null fields inside
     * the response simply carry over as null.
     */
    public HistoryDataModel(StoreMgrHistoryDataResponse.Response data) {
        this.historyGeneralModel = data.generalHistory;
        this.historyDetailModels = data.detailHistory;
        this.top5SaleGoodList = data.topSaleGoods;
        this.top5VisitGoodList = data.topVisitGoods;
    }

    public List<HistoryDetailModel> getHistoryDetailModels() {
        return historyDetailModels;
    }

    public HistoryGeneralModel getHistoryGeneralModel() {
        return historyGeneralModel;
    }

    public List<Top5GoodModel> getTop5SaleGoodList() {
        return top5SaleGoodList;
    }

    public List<Top5GoodModel> getTop5VisitedGoodList() {
        return top5VisitGoodList;
    }

    public void setHistoryDetailModels(List<HistoryDetailModel> historyDetailModels) {
        this.historyDetailModels = historyDetailModels;
    }

    public void setHistoryGeneralModel(HistoryGeneralModel historyGeneralModel) {
        this.historyGeneralModel = historyGeneralModel;
    }

    /**
     * Replaces the visited-goods list, which is the same field getTop5VisitedGoodList returns, not
     * the sale list.
     */
    public void setTop5GoodModelList(List<Top5GoodModel> top5GoodList) {
        this.top5VisitGoodList = top5GoodList;
    }

    public void setTop5SaleGoodList(List<Top5GoodModel> top5SaleGoodList) {
        this.top5SaleGoodList = top5SaleGoodList;
    }


}
