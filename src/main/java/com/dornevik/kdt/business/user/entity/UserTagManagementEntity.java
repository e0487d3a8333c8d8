/*
 * Holds one fan tag with its limits, owner id, user count and id, parsed by Gson. It is accessed
 * through plain getters and setters. Fields without SerializedName map to JSON keys with their own
 * names, such as amount_limit, and only userTagId is renamed from "id".
 */
package com.dornevik.kdt.business.user.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 粉丝标签管理列表   响应 实体类
 */
@Keep
public class UserTagManagementEntity {

    public long getTeamId() {
        return teamId;
    }

    public void setTeamId(long teamId) {
        this.teamId = teamId;
    }

    public long getUser_count() {
        return user_count;
    }

    public void setUser_count(long user_count) {
        this.user_count = user_count;
    }

    public long getUserTagId() {
        return userTagId;
    }

    public void setUserTagId(long userTagId) {
        this.userTagId = userTagId;
    }

    /**
     * These underscore names double as the JSON keys, so renaming a field changes which key Gson
     * reads.
     */
    private double amount_limit;
    private long trade_limit;
    private long points_limit;
    private String name;
    private long teamId;
    private long user_count;
    /**
     * The tag id comes from the JSON key "id".
     */
    @SerializedName("id")
    private long userTagId;

    public double getAmount_limit() {
        return amount_limit;
    }

    public void setAmount_limit(double amount_limit) {
        this.amount_limit = amount_limit;
    }

    public long getTrade_limit() {
        return trade_limit;
    }

    public void setTrade_limit(long trade_limit) {
        this.trade_limit = trade_limit;
    }

    public long getPoints_limit() {
        return points_limit;
    }

    public void setPoints_limit(long points_limit) {
        this.points_limit = points_limit;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    /**
     * Package-private flag read and written through isSelected and setSelected; Gson also maps it
     * from a key named "selected", and it defaults to false.
     */
    boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
