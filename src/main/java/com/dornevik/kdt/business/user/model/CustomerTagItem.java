package com.dornevik.kdt.business.user.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 客户标签
 *
 */
@Keep
public class CustomerTagItem implements Serializable {
    /**
     * 标签ID
     */
    @SerializedName("id")
    public long id;
    /**
     * 标签名称
     */
    @SerializedName("name")
    public String name;
}
