/*
 * Holds one user tag's id, name, team and limit figures plus a local selection flag, with a getter
 * and setter for each field.
 */
package com.youzan.mobile.biz.wsc.api.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class UserTagManagementEntity {

    /**
     * The JSON key id maps to userTagId. The other fields have no annotation, so under Gson's
     * default naming their keys are the field names themselves, such as points_limit.
     */
    @SerializedName("id")
    private long userTagId;
    private String name;
    private long teamId;
    private long points_limit;
    private double amount_limit;
    private long trade_limit;
    private long user_count;

    /**
     * Package-private and unannotated, so Gson still reads or writes a key named selected if one
     * appears.
     */
    boolean selected;

    public long getUserTagId() {
        return userTagId;
    }

    public void setUserTagId(long userTagId) {
        this.userTagId = userTagId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTeamId() {
        return teamId;
    }

    public void setTeamId(long teamId) {
        this.teamId = teamId;
    }

    public long getPoints_limit() {
        return points_limit;
    }

    public void setPoints_limit(long points_limit) {
        this.points_limit = points_limit;
    }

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

    public long getUser_count() {
        return user_count;
    }

    public void setUser_count(long user_count) {
        this.user_count = user_count;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
