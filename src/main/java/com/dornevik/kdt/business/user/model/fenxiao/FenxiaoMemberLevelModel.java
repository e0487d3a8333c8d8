/*
 * Gson target for one level entry, filled from the keys in @SerializedName. isCurrent is a boxed
 * Boolean, so it stays null when its key is absent.
 */
package com.dornevik.kdt.business.user.model.fenxiao;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class FenxiaoMemberLevelModel {

    /**
     * 等级ID
     */
    @SerializedName("level_id")
    public String levelId;

    /**
     * 是否是当前等级
     */

    @SerializedName("is_current")
    public Boolean isCurrent;

    /**
     * 等级名称
     */
    @SerializedName("level_name")
    public String levelName;

    /**
     * 等级折扣
     */
    @SerializedName("discount")
    public String discount;
}
