/*
 * Holds per-team settings for automatic order cancel and urge timing and for which notifications
 * are sent. Gson fills it from snake_case JSON keys, and callers read and change it through
 * getters and setters. Gson sets the fields directly, so the accessor names do not affect parsing,
 * including the setters that drop the is prefix.
 */
package com.dornevik.kdt.business.trade.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class TradesLogisticsNotificationItem {

    /**
     * The minute values default to 0 when the key is absent, and nothing here checks that they are
     * positive.
     */
    @SerializedName("auto_cancel_minutes")
    private int autoCancelMinutes;

    @SerializedName("auto_urge_minutes")
    private int autoUrgeMinutes;

    @SerializedName("is_auto_cancel")
    private boolean isAutoCancel;

    @SerializedName("is_auto_urge")
    private boolean isAutoUrge;

    @SerializedName("is_send_feedback")
    private boolean isSendFeedBack;

    @SerializedName("is_send_pay_success")
    private boolean isSendPaySuccess;

    @SerializedName("is_send_when_deliver")
    private boolean isSendWhenDeliver;

    private long teamId;

    public int getAutoCancelMinutes() {
        return autoCancelMinutes;
    }

    public int getAutoUrgeMinutes() {
        return autoUrgeMinutes;
    }

    public long getTeamId() {
        return teamId;
    }

    public boolean isAutoCancel() {
        return isAutoCancel;
    }

    public boolean isAutoUrge() {
        return isAutoUrge;
    }

    public boolean isSendFeedBack() {
        return isSendFeedBack;
    }

    public boolean isSendPaySuccess() {
        return isSendPaySuccess;
    }

    public boolean isSendWhenDeliver() {
        return isSendWhenDeliver;
    }

    public void setAutoCancel(boolean isAutoCancel) {
        this.isAutoCancel = isAutoCancel;
    }

    public void setAutoCancelMinutes(int autoCancelMinutes) {
        this.autoCancelMinutes = autoCancelMinutes;
    }

    public void setAutoUrge(boolean isAutoUrge) {
        this.isAutoUrge = isAutoUrge;
    }

    public void setAutoUrgeMinutes(int autoUrgeMinutes) {
        this.autoUrgeMinutes = autoUrgeMinutes;
    }

    public void setSendFeedBack(boolean isSendFeedBack) {
        this.isSendFeedBack = isSendFeedBack;
    }

    public void setSendPaySuccess(boolean isSendPaySuccess) {
        this.isSendPaySuccess = isSendPaySuccess;
    }

    public void setSendWhenDeliver(boolean isSendWhenDeliver) {
        this.isSendWhenDeliver = isSendWhenDeliver;
    }

    public void setTeamId(long teamId) {
        this.teamId = teamId;
    }

}
