/*
 * Holds an isAll flag and an id list, with a static check for whether an id is covered.
 */
package com.dornevik.kdt.business.trade.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderDetailConfigEntity {

    @SerializedName("isAll")
    public boolean isAll;
    @SerializedName("list")
    public List<String> kdtIds;

    /**
     * 是否在白名单
     */
    public static boolean isInWhiteList(OrderDetailConfigEntity entity, String kdtId) {
        // When isAll is true, returns true without looking at the list. Otherwise kdtIds must be
        // non-null and is searched for the id: ["12","34"] gives true for "34" and false for "56".
        if (!entity.isAll) {
            boolean isLimited = entity.kdtIds.contains(String.valueOf(kdtId));
            return isLimited;
        } else {
            return true;
        }
    }

}
