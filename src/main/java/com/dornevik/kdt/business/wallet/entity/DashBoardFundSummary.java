/*
 * Holds the fund totals for the top of the dashboard as parsed by Gson, with plain getters and
 * setters over private fields. Every amount is held as a String, so callers must parse it before
 * doing arithmetic. The @Keep annotation keeps the class and its field names through code
 * shrinking, and Gson relies on those names.
 */
package com.dornevik.kdt.business.wallet.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 实体类，看板顶部的资金列表service
 */
@Keep
public class DashBoardFundSummary {

    private String cash;

    private String credits;

    /**
     * 提现中现金
     */
    private String freeze;

    /**
     * Maps the snake_case key real_freeze; set alongside freeze, which per its comment is cash
     * being withdrawn.
     */
    @SerializedName("real_freeze")
    private String realFreeze;

    /**
     * 可提现
     */
    private String settled;

    /**
     * 资产总额
     */
    private String total;

    /**
     * 代币余额
     */
    @SerializedName("yzcoin_balance")
    private String yzcoinBalance;

    /**
     * Link that goes with the coin balance above, read from the key yzcoin_url.
     */
    @SerializedName("yzcoin_url")
    private String yzcoinUrl;

    /**
     * The getters return raw strings and may return null when a key is missing from the JSON.
     */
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
