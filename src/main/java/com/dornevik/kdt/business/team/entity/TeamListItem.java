/*
 * Holds one team of the team list as Gson fills it; each key also accepts the alternate spelling
 * listed beside it.
 */
package com.dornevik.kdt.business.team.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * One team (shop) of the account's team list.
 */
@Keep
public class TeamListItem {

    @SerializedName(value = "kdt_id", alternate = {"kdtId"})
    public long kdtId;

    @SerializedName(value = "team_name", alternate = {"name"})
    public String teamName;

    @SerializedName("logo")
    public String logo;
}
