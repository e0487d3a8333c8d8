/*
 * Holds one customer tag as Gson fills it from JSON, with snake_case field names matching the JSON
 * keys directly, plus a selected flag; each field has a plain getter and setter, and no method
 * reads any other field.
 */
package com.youzan.mobile.scrm.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
@Keep
public class CustomerTagManagementEntity {

  private double amount_limit;

  private String name;

  private long points_limit;

  private long teamId;

  private long trade_limit;

  /**
   * The JSON key "id" is mapped onto this field, so callers read the tag id through getUserTagId
   * rather than through an id property.
   */
  @SerializedName("id") private long userTagId;

  private long user_count;

  /**
   * Package-private and unannotated, so code in this package can set it directly as well as
   * through setSelected.
   */
  boolean selected;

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
