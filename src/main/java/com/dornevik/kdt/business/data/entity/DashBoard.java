/*
 * Carries one dashboard snapshot as Gson fills it, grouped into traffic, fan, order and message
 * counters plus a team id and a date. Apart from teamId, every figure is kept as the string the
 * server sent, so callers parse or format it themselves. Each field has a plain getter and setter
 * with no checks or conversions.
 */
package com.dornevik.kdt.business.data.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class DashBoard {

    // 流量
    @SerializedName("view_pv")
    private String viewPv;
    /**
     * Each pv figure has a matching uv figure read from its own key; nothing here relates or
     * totals the pairs.
     */
    @SerializedName("view_uv")
    private String viewUv;
    @SerializedName("interact_pv")
    private String interactPv;
    @SerializedName("interact_uv")
    private String interactUv;
    @SerializedName("export_pv")
    private String exportPv;
    @SerializedName("export_uv")
    private String exportUv;
    /**
     * goto_view and goto_buy are kept as strings like the other counters; no ratio to the pv or uv
     * figures is computed here.
     */
    @SerializedName("goto_view")
    private String gotoView;
    @SerializedName("goto_buy")
    private String gotoBuy;

    // 粉丝
    @SerializedName("added_fans")
    private String addedFans;
    @SerializedName("gone_fans")
    private String goneFans;
    /**
     * Mapped from the JSON key "order" and exposed through getKdtOrder and setKdtOrder.
     */
    @SerializedName("order")
    private String kdtOrder;
    private String pay;
    private String safeguard;
    @SerializedName("now_fans")
    private String nowFans;
    @SerializedName("total_store_uv")
    private String totalStoreUv;
    private String outer;
    private String inner;
    /**
     * The only numeric field; when the JSON omits it, it stays 0, while absent string fields stay
     * null.
     */
    private long teamId;
    private String date;

    public String getAddedFans() {
        return addedFans;
    }

    public String getDate() {
        return date;
    }

    public String getExportPv() {
        return exportPv;
    }

    public String getExportUv() {
        return exportUv;
    }

    public String getGoneFans() {
        return goneFans;
    }

    public String getGotoBuy() {
        return gotoBuy;
    }

    public String getGotoView() {
        return gotoView;
    }

    public String getInner() {
        return inner;
    }

    public String getInteractPv() {
        return interactPv;
    }

    public String getInteractUv() {
        return interactUv;
    }

    public String getNowFans() {
        return nowFans;
    }

    public String getKdtOrder() {
        return kdtOrder;
    }

    public String getOuter() {
        return outer;
    }

    public String getPay() {
        return pay;
    }

    public String getSafeguard() {
        return safeguard;
    }

    public long getTeamId() {
        return teamId;
    }

    public String getTotalStoreUv() {
        return totalStoreUv;
    }

    public String getViewPv() {
        return viewPv;
    }

    public String getViewUv() {
        return viewUv;
    }

    /**
     * Declared apart from the other fan fields but mapped the same way, from increase_fans;
     * nothing here computes it from addedFans or goneFans.
     */
    @SerializedName("increase_fans")
    private String increaseFans;

    public String getIncreaseFans() {
        return increaseFans;
    }

    public void setIncreaseFans(String increaseFans) {
        this.increaseFans = increaseFans;
    }

    public void setAddedFans(String addedFans) {
        this.addedFans = addedFans;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setExportPv(String exportPv) {
        this.exportPv = exportPv;
    }

    public void setExportUv(String exportUv) {
        this.exportUv = exportUv;
    }

    public void setGoneFans(String goneFans) {
        this.goneFans = goneFans;
    }

    public void setGotoBuy(String gotoBuy) {
        this.gotoBuy = gotoBuy;
    }

    public void setGotoView(String gotoView) {
        this.gotoView = gotoView;
    }

    public void setInner(String inner) {
        this.inner = inner;
    }

    public void setInteractPv(String interactPv) {
        this.interactPv = interactPv;
    }

    public void setInteractUv(String interactUv) {
        this.interactUv = interactUv;
    }

    public void setNowFans(String nowFans) {
        this.nowFans = nowFans;
    }

    public void setKdtOrder(String kdtOrder) {
        this.kdtOrder = kdtOrder;
    }

    public void setOuter(String outer) {
        this.outer = outer;
    }

    public void setPay(String pay) {
        this.pay = pay;
    }

    public void setSafeguard(String safeguard) {
        this.safeguard = safeguard;
    }

    public void setTeamId(long teamId) {
        this.teamId = teamId;
    }

    public void setTotalStoreUv(String totalStoreUv) {
        this.totalStoreUv = totalStoreUv;
    }

    public void setViewPv(String viewPv) {
        this.viewPv = viewPv;
    }

    public void setViewUv(String viewUv) {
        this.viewUv = viewUv;
    }

    // 消息
    @SerializedName("receive_msg")
    private String receiveMsg;
    /**
     * Like the other figures, the message counters are stored as strings exactly as received.
     */
    @SerializedName("send_msg")
    private String sendMsg;
    @SerializedName("send_out")
    private String sendOut;


    public String getReceiveMsg() {
        return receiveMsg;
    }

    public String getSendMsg() {
        return sendMsg;
    }

    public String getSendOut() {
        return sendOut;
    }

    public void setReceiveMsg(String receiveMsg) {
        this.receiveMsg = receiveMsg;
    }

    public void setSendMsg(String sendMsg) {
        this.sendMsg = sendMsg;
    }

    public void setSendOut(String sendOut) {
        this.sendOut = sendOut;
    }
}
