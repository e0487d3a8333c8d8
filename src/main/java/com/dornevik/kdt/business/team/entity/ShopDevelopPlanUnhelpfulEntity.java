/*
 * Plain public fields id, bizType, needComment and tag, with no logic.
 */
package com.dornevik.kdt.business.team.entity;

public class ShopDevelopPlanUnhelpfulEntity {
    public int id;

    public int bizType;

    public int needComment;

    public String tag;
}
