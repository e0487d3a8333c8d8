package com.dornevik.kdt.medium.permission;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

/**
 * Keep stops shrinking from renaming fields, which Gson needs to match the SerializedName keys.
 */
@Keep
public class StaffResponse extends BaseResponse {

    @SerializedName("response")
    public StaffEntity response;

    /**
     * Inner, non-static classes; Gson can still build them, but each instance is tied to an outer
     * response.
     */
    public class StaffEntity {
        @SerializedName("status")
        public String status;

        @SerializedName("name")
        public String name;

        @SerializedName("roleList")
        public List<Role> roleList;

    }

    public class Role {
        @SerializedName("biz")
        public String biz;

        @SerializedName("roleId")
        public int roleId;

        /**
         * The JSON key is roleTypeEnum even though the field is named roleType.
         */
        @SerializedName("roleTypeEnum")
        public String roleType;
    }

}
