/*
 * Gson-mapped membership card level, holding the card id, its numeric level and the level's
 * display name.
 */
package com.dornevik.kdt.business.user.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 会员卡等级
 *
 */
@Keep
public class MemberLevelModel {
    @SerializedName("membercard_id")
    public long memberCardId;
    @SerializedName("level_num")
    public int levelNum;
    @SerializedName("name")
    public String name;
}
