/*
 * Holds fan totals for the fan trend chart, with add, fresh, gone and total counts plus a list of
 * chart points. The points arrive as a JSON string, which getPointList hands to JsonUtils to turn
 * into FansPoint objects.
 */
package com.dornevik.kdt.business.data.entity;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.core.utils.JsonUtils;

import java.util.List;

/**
 * 运营数据-粉丝总量&走势折线图x轴坐标点子项
 */
public class DashBoardFansDetailItem {

    @SerializedName("add_fans")
    private int addFans;

    @SerializedName("fresh_fans")
    private int freshFans;

    @SerializedName("gone_fans")
    private int goneFans;

    /**
     * Gson maps this key to a String field, so the payload must carry the point list as JSON text
     * inside a string, not as a nested array.
     */
    @SerializedName("point_list")
    private String pointList;

    @SerializedName("total_fans")
    private int totalFans;

    public int getAddFans() {
        return addFans;
    }

    public int getFreshFans() {
        return freshFans;
    }

    public int getGoneFans() {
        return goneFans;
    }

    public List<FansPoint> getPointList() {
        // Calls JsonUtils on every invocation and caches nothing here, so a setPointList takes
        // effect on the next call.
        return JsonUtils.parseJsonString(pointList, FansPoint.class);
    }

    public int getTotalFans() {
        return totalFans;
    }

    public void setAddFans(int addFans) {
        this.addFans = addFans;
    }

    public void setFreshFans(int freshFans) {
        this.freshFans = freshFans;
    }

    public void setGoneFans(int goneFans) {
        this.goneFans = goneFans;
    }

    public void setPointList(String pointList) {
        this.pointList = pointList;
    }

    public void setTotalFans(int totalFans) {
        this.totalFans = totalFans;
    }
}
