/*
 * Holds one user tag with its level thresholds and member count, for Gson to fill from JSON. Only
 * userTagId has an explicit key, id. The snake_case fields match JSON keys by their own names, and
 * teamId and selected are matched the same way under Gson's default naming.
 */
package com.dornevik.kdt.business.marketing.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class UserTagManagementEntity {
    /**
     * 用户标签ID
     */
    @SerializedName("id")
    private long userTagId;
    /**
     * 标签名称
     */
    private String name;
    /**
     * 团队ID
     */
    private long teamId;
    /**
     * 交易额等级参数
     */
    private double amount_limit;
    /**
     * 交易额等级参数，交易笔数
     */
    private long trade_limit;
    /**
     * 积分标签等级参数
     */
    private long points_limit;

    /**
     * 是否选中
     */
    boolean selected;
    /**
     * 用户标签下面的用户人数
     */
    private long user_count;


    /**
     * The amount threshold is a double, while trade_limit and points_limit are whole-number longs.
     */
    public double getAmount_limit() {
        return amount_limit;
    }

    public String getName() {
        return name;
    }

    public long getPoints_limit() {
        return points_limit;
    }

    public long getTeamId() {
        return teamId;
    }

    public long getTrade_limit() {
        return trade_limit;
    }

    public long getUserTagId() {
        return userTagId;
    }

    public long getUser_count() {
        return user_count;
    }

    /**
     * selected is package-private but not transient, so Gson includes it under the key selected
     * whenever it serializes the entity, alongside the server fields.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setAmount_limit(double amount_limit) {
        this.amount_limit = amount_limit;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPoints_limit(long points_limit) {
        this.points_limit = points_limit;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTeamId(long teamId) {
        this.teamId = teamId;
    }

    public void setTrade_limit(long trade_limit) {
        this.trade_limit = trade_limit;
    }

    public void setUserTagId(long userTagId) {
        this.userTagId = userTagId;
    }

    public void setUser_count(long user_count) {
        this.user_count = user_count;
    }
}
