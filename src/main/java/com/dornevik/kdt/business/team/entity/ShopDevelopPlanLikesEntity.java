/*
 * Plain public fields for like and dislike counts and a favorite flag, with no logic.
 */
package com.dornevik.kdt.business.team.entity;

public class ShopDevelopPlanLikesEntity {
    public int bizType;

    public int bizId;

    public int likeCount;

    public int dislikeCount;

    public boolean isFavorite;
}
