/*
 * Holds the account fund figures for the dashboard, each kept as the string the server sent. They
 * cover cash, amounts being withdrawn, deposit, frozen, settled and total withdrawn, plus the
 * yzcoin balance and URL. The accessors get and set fields without parsing.
 */
package com.dornevik.kdt.business.data.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 资金相关
 */
public class DashBoardFundSummary {

    private String cash; // 现金

    private String credits; // 提现中

    @SerializedName("real_freeze")
    private String realFreeze; // 保证金

    private String freeze; // 冻结

    private String settled; // 已结算

    private String total; // 累计提现

    @SerializedName("yzcoin_balance")
    private String yzcoinBalance;
    /**
     * Stored as given; nothing here checks or parses the URL.
     */
    @SerializedName("yzcoin_url")
    private String yzcoinUrl;

    public String getCash() {
        return cash;
    }

    public String getCredits() {
        return credits;
    }

    public String getFreeze() {
        return freeze;
    }

    public String getRealFreeze() {
        return realFreeze;
    }

    public String getSettled() {
        return settled;
    }

    public String getTotal() {
        return total;
    }

    public String getYzcoinBalance() {
        return yzcoinBalance;
    }

    public String getYzcoinUrl() {
        return yzcoinUrl;
    }

    public void setCash(String cash) {
        this.cash = cash;
    }

    public void setCredits(String credits) {
        this.credits = credits;
    }

    public void setFreeze(String freeze) {
        this.freeze = freeze;
    }

    public void setRealFreeze(String realFreeze) {
        this.realFreeze = realFreeze;
    }

    public void setSettled(String settled) {
        this.settled = settled;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setYzcoinBalance(String yzcoinBalance) {
        this.yzcoinBalance = yzcoinBalance;
    }

    public void setYzcoinUrl(String yzcoinUrl) {
        this.yzcoinUrl = yzcoinUrl;
    }
}
