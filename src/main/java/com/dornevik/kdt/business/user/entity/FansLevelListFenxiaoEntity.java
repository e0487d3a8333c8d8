/*
 * Holds one entry of a distributor level list as parsed by Gson: id, name, discount and whether it
 * is the current level.
 */
package com.dornevik.kdt.business.user.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class FansLevelListFenxiaoEntity {
    @SerializedName("level_id")
    public String levelId;
    @SerializedName("level_name")
    public String levelName;
    @SerializedName("discount")
    public String discount;
    /**
     * A boxed Boolean, so it stays null when the key is absent rather than defaulting to false.
     */
    @SerializedName("is_current")
    public Boolean isCurrent;
}
