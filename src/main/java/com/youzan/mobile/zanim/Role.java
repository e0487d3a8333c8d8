/*
 * Three participant roles, each with a display label in its type field.
 */
package com.youzan.mobile.zanim;

public enum Role {
    ADMIN("管理员"), CUSTOMER("客服"), USER("用户");
    public String type;

    Role(String type){
        this.type = type;
    }
}
