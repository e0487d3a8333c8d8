/*
 * Holds one interaction summary read from JSON, with long counters and a point series that stays
 * as JSON text until getPointList decodes it into InteractPoint objects.
 */
package com.dornevik.kdt.business.data.entity;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.core.utils.JsonUtils;

import java.util.List;

public class DashBoardInteractDetailItem {
    @SerializedName("click_menu_pv")
    private long clickMenuPv;
    @SerializedName("interact_pv")
    private long interactPv;
    @SerializedName("interact_uv")
    private long interactUv;

    /**
     * Because this field is a String, Gson accepts point_list only as a JSON string or null, not
     * as an inline array. The array text inside that string is decoded later.
     */
    @SerializedName("point_list")
    private String pointList;

    @SerializedName("receive_pv")
    private long receivePv;

    @SerializedName("send_pv")
    private long sendPv;

    public long getClickMenuPv() {
        return clickMenuPv;
    }

    public long getInteractPv() {
        return interactPv;
    }

    public long getInteractUv() {
        return interactUv;
    }

    /**
     * Passes the stored text to JsonUtils.parseJsonString on every call and caches nothing, so
     * repeated calls repeat the parse.
     */
    public List<InteractPoint> getPointList() {
        return JsonUtils.parseJsonString(pointList, InteractPoint.class);
    }

    public long getReceivePv() {
        return receivePv;
    }

    public long getSendPv() {
        return sendPv;
    }

    public void setClickMenuPv(long clickMenuPv) {
        this.clickMenuPv = clickMenuPv;
    }

    public void setInteractPv(long interactPv) {
        this.interactPv = interactPv;
    }

    public void setInteractUv(long interactUv) {
        this.interactUv = interactUv;
    }

    public void setPointList(String pointList) {
        this.pointList = pointList;
    }

    public void setReceivePv(long receivePv) {
        this.receivePv = receivePv;
    }

    public void setSendPv(long sendPv) {
        this.sendPv = sendPv;
    }
}
