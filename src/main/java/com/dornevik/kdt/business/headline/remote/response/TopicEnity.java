/*
 * Holds one topic from TopicLIstResponse with its image, id, the pv and uv counts, title, summary
 * and link. Gson fills the fields by their own names because none carry @SerializedName, and @Keep
 * keeps those names through shrinking.
 */
package com.dornevik.kdt.business.headline.remote.response;

import android.support.annotation.Keep;

@Keep
public class TopicEnity {

    private String topicImg;
    private long topicId;
    private long pv;
    private String topicTitle;
    private long uv;
    private String summary;
    /**
     * Starts with a capital T, so Gson reads it from the TopicUrl key; the accessors use topicUrl,
     * and because the names differ in case the setter needs no this.
     */
    private String TopicUrl;

    public long getPv() {
        return pv;
    }

    public String getSummary() {
        return summary;
    }

    public long getTopicId() {
        return topicId;
    }

    public String getTopicImg() {
        return topicImg;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public String getTopicUrl() {
        return TopicUrl;
    }

    public long getUv() {
        return uv;
    }
    public void setPv(long pv) {
        this.pv = pv;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public void setTopicImg(String topicImg) {
        this.topicImg = topicImg;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public void setTopicUrl(String topicUrl) {
        TopicUrl = topicUrl;
    }

    public void setUv(long uv) {
        this.uv = uv;
    }
}
