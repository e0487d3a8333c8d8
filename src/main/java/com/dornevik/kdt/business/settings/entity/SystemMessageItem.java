package com.dornevik.kdt.business.settings.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * One system message to the shop: title, text, when it was sent (unix seconds) and whether it was
 * read (NOT_READ / READ).
 */
@Keep
public class SystemMessageItem {

    public static final int NOT_READ = 0;
    public static final int READ = 1;

    @SerializedName("title")
    private String title;

    @SerializedName("content")
    private String content;

    @SerializedName(value = "created_time", alternate = {"createdTime", "created"})
    private long createdTime;

    @SerializedName(value = "is_read", alternate = {"isRead"})
    private int isRead;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public int getIsRead() {
        return isRead;
    }
}
