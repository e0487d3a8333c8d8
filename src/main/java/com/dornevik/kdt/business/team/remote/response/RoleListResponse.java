/*
 * Parses a page of roles: response holds the items list and a total count.
 */
package com.dornevik.kdt.business.team.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.team.entity.Role;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

public class RoleListResponse extends BaseResponse{
    @SerializedName("response")
    public Data response;


    @Keep
    public static class Data{
        /**
         * Unannotated, so Gson matches the keys items and total by field name.
         */
        public List<Role> items;
        public int total;
    }
}
