/*
 * Holds traffic totals, pv and uv as longs, and the traffic chart points, which arrive as a JSON
 * string that getPointList turns into FlowPoint objects through JsonUtils.
 */
package com.dornevik.kdt.business.data.entity;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.core.utils.JsonUtils;

import java.util.List;

/**
 * 运营数据-流量点子项
 */
public class DashBoardFlowDetailItem {

    /**
     * Gson maps this key to a String field, so the payload must hold the list as JSON text in a
     * string.
     */
    @SerializedName("point_list")
    private String pointList;

    @SerializedName("total_pv")
    private long totalPv;

    @SerializedName("total_uv")
    private long totalUv;

    public List<FlowPoint> getPointList() {
        return JsonUtils.parseJsonString(pointList, FlowPoint.class);
    }

    public long getTotalPv() {
        return totalPv;
    }

    public long getTotalUv() {
        return totalUv;
    }

    public void setPointList(String pointList) {
        this.pointList = pointList;
    }

    public void setTotalPv(long totalPv) {
        this.totalPv = totalPv;
    }

    public void setTotalUv(long totalUv) {
        this.totalUv = totalUv;
    }

}
