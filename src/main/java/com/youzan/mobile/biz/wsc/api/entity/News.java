/*
 * Holds one news item parsed by Gson, with a getter and setter for each field. Snake-case JSON
 * keys are mapped through @SerializedName, and url, title and digest map by their Java names.
 */
package com.youzan.mobile.biz.wsc.api.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * <p>
 * 新闻
 *
 */
@Keep
public class News {

    /**
     * "data_id" and "data_type" are kept as raw strings and are not interpreted here.
     */
    @SerializedName("data_id")
    private String dataId;
    @SerializedName("data_type")
    private String dataType;
    /**
     * The cover is given both as an attachment id and as a URL string.
     */
    @SerializedName("cover_attachment_id")
    private String coverAttachmentId;
    @SerializedName("cover_attachment_url")
    private String coverAttachmentUrl;
    private String url;
    private String title;
    private String digest;
    /**
     * Filled from the JSON key "id", and exposed as getNewsId and setNewsId.
     */
    @SerializedName("id")
    private String newsId;
    @SerializedName("news_group_id")
    private String newsGroupId;
    /**
     * Has no annotation and is a primitive long, so it stays 0 unless it is set or the JSON
     * carries "messageId".
     */
    private long messageId;

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getCoverAttachmentId() {
        return coverAttachmentId;
    }

    public void setCoverAttachmentId(String coverAttachmentId) {
        this.coverAttachmentId = coverAttachmentId;
    }

    public String getCoverAttachmentUrl() {
        return coverAttachmentUrl;
    }

    public void setCoverAttachmentUrl(String coverAttachmentUrl) {
        this.coverAttachmentUrl = coverAttachmentUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public String getNewsGroupId() {
        return newsGroupId;
    }

    public void setNewsGroupId(String newsGroupId) {
        this.newsGroupId = newsGroupId;
    }

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }
}
