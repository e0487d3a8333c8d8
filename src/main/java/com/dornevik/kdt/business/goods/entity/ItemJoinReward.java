/*
 * Records whether an item takes part in the reward-promotion scheme, and looks up that state for
 * one item id within a list.
 */
package com.dornevik.kdt.business.goods.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ItemJoinReward {

    public static final int NOT_JOIN = 0;        //未参与推广赚
    public static final int JOIN_THIS = 1;       //当前推广赚商品
    public static final int JOIN_OTHER = 2;       //一个商品已参与推广赚

    @SerializedName("num_iid")
    private long itemId;
    @SerializedName("is_join_reward")
    private int joinRewardState;

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public int getJoinRewardState() {
        return joinRewardState;
    }

    public void setJoinRewardState(int joinRewardState) {
        this.joinRewardState = joinRewardState;
    }

    /**
     * Scans the list in order and returns the state of the first entry whose id matches, so
     * duplicates after it are ignored. An unmatched id returns NOT_JOIN, and a null list throws
     * NullPointerException.
     */
    public static int checkItemJoinReward(List<ItemJoinReward> list, long numIid){
        for(ItemJoinReward entity : list){
            if(numIid == entity.getItemId()){
                return entity.getJoinRewardState();
            }
        }
        return NOT_JOIN;
    }
}
