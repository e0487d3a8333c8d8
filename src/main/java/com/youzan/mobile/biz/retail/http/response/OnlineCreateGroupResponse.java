/*
 * Gson-mapped result of creating a goods group, holding the new group's numeric id and its alias.
 */
package com.youzan.mobile.biz.retail.http.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class OnlineCreateGroupResponse {
    @SerializedName("id")
    public long id;

    @SerializedName("alias")
    public String alias;
}
