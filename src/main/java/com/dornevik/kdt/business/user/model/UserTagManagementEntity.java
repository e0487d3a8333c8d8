/*
 * Customer tag entry for tag management: tag id, team id, name, three thresholds (amount, points
 * and trades) and the count of users holding the tag, plus a selected flag. State is private and
 * is reached through getters and setters. Only the id has an explicit JSON key.
 */
package com.dornevik.kdt.business.user.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class UserTagManagementEntity {

    /**
     * 客户标签id
     */
    @SerializedName("id")
    private long userTagId;
    /**
     * 团队id
     */
    private long teamId;
    /**
     * 阀值
     */
    private double amount_limit;
    /**
     * The points and trade thresholds are whole-number longs, while the amount threshold is a
     * double.
     */
    private long points_limit;
    private long trade_limit;
    /**
     * 拥有阀值类型标签的用户数
     */
    private long user_count;

    /**
     * 自动标签或者人工标签的标签名称
     */
    private String name;

    /**
     * 是否被选取
     */
    boolean selected;

    public void setAmount_limit(double amount_limit) {
        this.amount_limit = amount_limit;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPoints_limit(long points_limit) {
        this.points_limit = points_limit;
    }


    public void setTeamId(long teamId) {
        this.teamId = teamId;
    }

    public void setTrade_limit(long trade_limit) {
        this.trade_limit = trade_limit;
    }

    public void setUser_count(long user_count) {
        this.user_count = user_count;
    }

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

    public long getUser_count() {
        return user_count;
    }

    /**
     * The accessors use the name userTagId, but the JSON key for this value is "id".
     */
    public long getUserTagId() {
        return userTagId;
    }

    public void setUserTagId(long userTagId) {
        this.userTagId = userTagId;
    }

    /**
     * Selection state sits beside the server fields. The field is not transient, so Gson reads and
     * writes it like the others.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
