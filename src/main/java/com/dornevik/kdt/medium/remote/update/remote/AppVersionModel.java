/*
 * Gson fills these public fields from a version-check payload by their snake_case keys; a key
 * missing from the JSON leaves false, 0 or null. CheckVersionResponse holds one under "response".
 */
package com.dornevik.kdt.medium.remote.update.remote;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class AppVersionModel {
    /**
     * 是否需要升级
     */
    @SerializedName("need_upgrade")
    public boolean needUpgrade;

    /**
     * 下载地址
     */
    @SerializedName("download")
    public String downloadUrl;

    /**
     * 文件大小
     */
    @SerializedName("file_size")
    public long fileSize;

    /**
     * 升级标题
     */
    @SerializedName("title")
    public String title;

    /**
     * 版本号
     */
    @SerializedName("version")
    public String version;

    /**
     * 升级内容
     */
    @SerializedName("content")
    public String content;

    /**
     * 是否有效
     */
    @SerializedName("is_valid")
    public boolean isValid;
}
