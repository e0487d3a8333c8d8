/*
 * Gson holder for a JSON object's "msg" string, kept from renaming by @Keep.
 */
package com.dornevik.kdt.business.print.service.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class MsgEntity {
    @SerializedName("msg")
    public String msg;
}
