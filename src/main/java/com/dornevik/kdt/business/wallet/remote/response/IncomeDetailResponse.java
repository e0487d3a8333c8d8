/*
 * Models the income and expense detail reply as Gson-bound classes and converts its items into
 * IncomeItemEntity records. The reply nests the list under "response" then "inout_list". Amounts
 * arrive as text and are parsed into doubles during conversion.
 */
package com.dornevik.kdt.business.wallet.remote.response;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.wallet.entity.IncomeItemEntity;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 收支明细
 */

public class IncomeDetailResponse extends BaseResponse {

    @SerializedName("response")
    public InOutList response;

    public class InOutList {

        @SerializedName("inout_list")
        public List<IncomeDetailItem> items;
    }

    /**
     * 收支明细
     */
    public class IncomeDetailItem {
        @SerializedName("channel_name")
        public String channelName;

        @SerializedName("type_name")
        public String typeName;

        @SerializedName("create_time")
        public String createTime;

        @SerializedName("from_to")
        public String fromTo;

        @SerializedName("in_out")
        public String inOut;

        @SerializedName("money")
        public String moneyText;

        @SerializedName("tid")
        public String tradeId;

        @SerializedName("water_no")
        public String waterNo;

        @SerializedName("balance")
        public String balanceText;

        @SerializedName("has_order_detail")
        public boolean hasOrderDetail;
    }

    /**
     * Builds one entity per item in input order, and an empty list gives an empty result. A null
     * list throws on iteration. Fields with no source here, such as remark, kdtId, itemId and
     * channel, stay null.
     */
    public static List<IncomeItemEntity> convert(List<IncomeDetailItem> oldList) {
        List<IncomeItemEntity> newList = new ArrayList<>();
        for (IncomeDetailItem item : oldList) {
            IncomeItemEntity incomeItemEntity = new IncomeItemEntity();
            // Double.valueOf parses the text, so "12.50" becomes 12.5. Null text throws
            // NullPointerException, and non-numeric text throws NumberFormatException, which ends
            // the whole conversion.
            incomeItemEntity.balance = Double.valueOf(item.balanceText);
            incomeItemEntity.channelName = item.channelName;
            incomeItemEntity.changeTypeName = item.typeName;
            incomeItemEntity.createdTime = item.createTime;
            incomeItemEntity.fromTo = item.fromTo;
            incomeItemEntity.inOut = item.inOut;
            incomeItemEntity.money = Double.valueOf(item.moneyText);
            incomeItemEntity.orderNo = item.tradeId;
            // The detail link is a fixed order-detail address with the trade id appended as
            // order_number. A null trade id appends the text "null".
            incomeItemEntity.url = "https://h5.store.example/v2/app/order/detail?order_number=" + item.tradeId;
            incomeItemEntity.waterNumber = item.waterNo;
            incomeItemEntity.hasOrderDetail = item.hasOrderDetail;
            newList.add(incomeItemEntity);
        }

        return newList;
    }
}
