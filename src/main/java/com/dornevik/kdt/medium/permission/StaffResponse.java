/*
 * Gson model of the staff detail reply: the payload sits under "response" and carries the staff's
 * status, names and role list. @Keep stops code shrinking from removing or renaming the class,
 * because Gson fills its fields by reflection.
 */
package com.dornevik.kdt.medium.permission;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

@Keep
public class StaffResponse extends BaseResponse {

    @SerializedName("response")
    public StaffEntity response;

    public class StaffEntity {
        @SerializedName("status")
        public String status;

        @SerializedName("name")
        public String name;

        @SerializedName("staffName")
        public String staffName;

        /**
         * Read from "roleList", or from "roles" when the reply uses that key; if both keys appear,
         * the value parsed last is kept.
         */
        @SerializedName(value = "roleList", alternate = {"roles"})
        public List<Role> roleList;

        /** The role list, under the name the staff-info callers read. */
        public List<Role> getRoles() {
            return roleList;
        }

    }

    public class Role {
        @SerializedName("biz")
        public String biz;

        @SerializedName("roleId")
        public int roleId;

        @SerializedName("roleName")
        public String roleName;

        /** The role's account level (0 普通管理员, 1 高级管理员, 4 网点管理员, ...). */
        @SerializedName("roleType")
        public int roleType;

        @SerializedName("roleTypeEnum")
        public String roleTypeEnum;

        /**
         * The user manager keeps a company id that stays 0 until the staff info arrives.
         */
        @SerializedName("companyId")
        public long companyId;
    }

}
