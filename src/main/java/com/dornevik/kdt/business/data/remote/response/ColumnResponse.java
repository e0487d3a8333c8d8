/*
 * Gson target for the column endpoints: the reply's response key becomes a list of ChartItem,
 * which stays null if the key is absent.
 */
package com.dornevik.kdt.business.data.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.zancharts.ChartItem;

import java.util.List;

/**
 * Function：数据中心图表数据response
 */

public class ColumnResponse extends BaseResponse {
    public static final int DEFAULT_DAY_COUNT = 30;
    public static final int DEFAULT_MONTH_COUNT = 7;

    @SerializedName("response")
    public List<ChartItem> response;
}
