/*
 * Plain Gson bean for a user tag, exposing its fields through getters and setters and with no
 * Parcelable support. Only id is renamed, to userTagId. The other fields, including the
 * underscored ones, match JSON keys by their names as written.
 */
package com.dornevik.kdt.business.goods.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class UserTagManagementEntity {
    @SerializedName("id")
    private long userTagId;
    private long teamId;
    private String name;
    private long user_count;
    private double amount_limit;
    private long trade_limit;
    private long points_limit;
    /**
     * Package-private, unlike the other fields. As a plain field, Gson also fills it from a
     * selected key if one arrives; otherwise it defaults to false.
     */
    boolean selected; //是否选中

    public long getTeamId() {
        return teamId;
    }

    public void setTeamId(long teamId) {
        this.teamId = teamId;
    }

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

    public long getUser_count() {
        return user_count;
    }

    public void setUser_count(long user_count) {
        this.user_count = user_count;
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

    public long getPoints_limit() {
        return points_limit;
    }

    public void setPoints_limit(long points_limit) {
        this.points_limit = points_limit;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
