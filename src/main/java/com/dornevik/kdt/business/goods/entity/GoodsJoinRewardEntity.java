/*
 * Maps an item id to its is_join_reward state and looks that state up in a list of such entries.
 */
package com.dornevik.kdt.business.goods.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 商品是否加入打赏活动
 */
public class GoodsJoinRewardEntity {

    public static final int NOT_JOIN = 0;
    public static final int JOIN_THIS = 1;
    public static final int JOIN_OTHER = 2;

    @SerializedName("num_iid")
    public long itemId;

    @SerializedName("is_join_reward")
    public int joinRewardState;

    /**
     * Returns the state of the first entry whose itemId matches, or NOT_JOIN (0) for a null, empty
     * or non-matching list; for example entries (5,1) then (5,2) with itemId 5 return 1.
     */
    public static int checkItemJoinReward(List<GoodsJoinRewardEntity> joinRewardList, long itemId) {
        if (joinRewardList != null && joinRewardList.size() > 0) {
            for (GoodsJoinRewardEntity joinRewardEntity : joinRewardList) {
                if (itemId == joinRewardEntity.itemId) {
                    return joinRewardEntity.joinRewardState;
                }
            }
        }
        return NOT_JOIN;
    }
}
