/*
 * Pairs an item id with its join-reward state from JSON and looks up one item's state in a list.
 */
package com.youzan.mobile.biz.wsc.api.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GoodsJoinRewardEntity {
    public static final int NOT_JOIN = 0;
    public static final int JOIN_THIS = 1;
    public static final int JOIN_OTHER = 2;

    @SerializedName("num_iid") public long itemId;
    /**
     * 0 未参与 1 参与当前活动 2 参与其他营销活动
     */
    @SerializedName("is_join_reward") public int joinRewardState;

    /**
     * Returns the state of the first entry with a matching itemId; a null or empty list, or no
     * match, gives NOT_JOIN.
     */
    public static int checkItemJoinReward(List<GoodsJoinRewardEntity> data, long itemId) {
        if (data != null && data.size() > 0) {
            for (GoodsJoinRewardEntity entity : data) {
                if (itemId == entity.itemId) {
                    return entity.joinRewardState;

                }
            }
        }
        return NOT_JOIN;
    }
}
