/*
 * Gson-mapped record of one fan attribute: its id, attribute and data type codes, display name,
 * editable and required flags, and a raw value kept beside a separate display value.
 */
package com.dornevik.kdt.business.user.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 粉丝基本信息
 *
 */
@Keep
public class FansBasicInfoModel {
    @SerializedName("attributeId")
    public int attributeId;
    @SerializedName("isEditable")
    public boolean isEditable;
    @SerializedName("isRequired")
    public boolean isRequired;
    @SerializedName("name")
    public String name;
    @SerializedName("attributeType")
    public int attributeType;
    @SerializedName("showValue")
    public String showValue;
    @SerializedName("dataType")
    public int dataType;
    @SerializedName("value")
    public String value;


    public String getValue() {
        return value;
    }

    /**
     * setValue changes only value and leaves showValue as it was, so the two can differ after an
     * edit.
     */
    public void setValue(String value) {
        this.value = value;
    }
}
