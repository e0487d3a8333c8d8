/*
 * Gson reply model whose "response" key maps straight to Data, the three notification switches
 * that MessagePrefs.saveSettings copies into preferences; a key missing from the reply leaves its
 * boolean false.
 */
package com.dornevik.kdt.medium.biz.settings.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

/**
 * 用户消息提醒设置接口返回
 */

@Keep
public class UserSettingResponse extends BaseResponse {

    @SerializedName("response")
    public Data response;

    public class Data {
        @SerializedName("mobile_wait_fans_msg_notice")
        public boolean waitFansMsgNotice;

        @SerializedName("mobile_notice")
        public boolean mobileNotice;

        @SerializedName("receive_autoreply_message")
        public boolean receiveAutoReply;
    }
}
