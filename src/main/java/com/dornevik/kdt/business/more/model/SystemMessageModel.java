/*
 * Gson-mapped system notice; SerializedName maps the snake_case JSON keys onto the camelCase
 * fields, and isRead holds one of the two status values declared here.
 */
package com.dornevik.kdt.business.more.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * model class of system message
 */

@Keep
public class SystemMessageModel {

    /**
     * The two values isRead can hold: 0 for unread, 1 for read.
     */
    public static int NOT_READ = 0;
    public static int ALREADY_READ = 1;

    @SerializedName("n_id")
    public long nId;
    @SerializedName("kdt_id")
    public long kdtId;
    @SerializedName("notice_type")
    public String noticeType;
    public String title;
    public String content;
    public String url;
    @SerializedName("is_delete")
    public int isDelete;
    @SerializedName("is_read")
    public int isRead;
    @SerializedName("created_time")
    public long createdTime;
    public String type;

}
