/*
 * Role record parsed by both fastjson and Gson and passed between Android components as a
 * Parcelable; as a Choosable, it offers its role id and name as the id and title of a choice. Most
 * string getters turn null into an empty string, but getName and getTitle return name unchanged.
 * The Parcel methods work on the raw fields, so nulls survive a round trip. writeToParcel and the
 * Parcel constructor must list the fields in the same order.
 */
package com.dornevik.kdt.business.team.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;

/**
 * @desc 角色授权实体类
 */
@Keep
public class Role implements Choosable, Parcelable{

    // 表示角色Id，而不是用户ID
    @JSONField(name = "roleId")
    @SerializedName("roleId")
    private long id;

    // 角色名称
    private String name;

    private String createTime;

    // 角色类型
    private String roleType;

    private String updateTime;

    // 业务字段
    private String biz;

    /**
     * 附加描述
     */

    private String remark;
    /**
     * 操作人
     */
    private String operator;
    /**
     * 是否为没有表单操作权限的角色
     */
    @JSONField(name = "isFreeRole")
    private boolean isFreeRole;

    /**
     * Null-safe like the other string getters except getName; callers get "" instead of null.
     */
    public String getBiz() {
        return biz == null ? "" : biz;
    }

    public String getCreateTime() {
        return createTime == null ? "" : createTime;
    }

    @Override
    public long getId() {
        return id;
    }

    /**
     * Unlike the sibling getters, this may return null.
     */
    public String getName() {
        return name;
    }

    public String getOperator() {
        return operator == null ? "" : operator;
    }

    public String getRemark() {
        return remark == null ? "" : remark;
    }

    public String getRoleType() {
        return roleType == null ? "" : roleType;
    }

    /**
     * 使用 name 作为 title
     */
    @Override
    @JSONField(serialize = false)
    public String getTitle() {
        // serialize = false keeps fastjson from writing an extra title key beside name.
        return name;
    }

    public String getUpdateTime() {
        return updateTime == null ? "" : updateTime;
    }

    public boolean isFreeRole() {
        return isFreeRole;
    }

    public void setBiz(String biz) {
        this.biz = biz;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFreeRole(boolean freeRole) {
        isFreeRole = freeRole;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order id, name, createTime, roleType, updateTime, biz, remark, operator, isFreeRole is
     * mirrored by the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.createTime);
        dest.writeString(this.roleType);
        dest.writeString(this.updateTime);
        dest.writeString(this.biz);
        dest.writeString(this.remark);
        dest.writeString(this.operator);
        // The flag is stored as byte 1 for true and 0 for false.
        dest.writeByte(this.isFreeRole ? (byte) 1 : (byte) 0);
    }

    /**
     * No-arg constructor that the JSON libraries use to create empty instances before filling the
     * fields.
     */
    public Role() {
    }

    protected Role(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.createTime = in.readString();
        this.roleType = in.readString();
        this.updateTime = in.readString();
        this.biz = in.readString();
        this.remark = in.readString();
        this.operator = in.readString();
        // Any nonzero byte reads back as true.
        this.isFreeRole = in.readByte() != 0;
    }

    /**
     * Rebuilds a Role from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<Role> CREATOR = new Parcelable.Creator<Role>() {
        @Override
        public Role createFromParcel(Parcel source) {
            return new Role(source);
        }

        @Override
        public Role[] newArray(int size) {
            return new Role[size];
        }
    };
}
