/*
 * Gson target for the JSON held in a tool's tool_parameter string. It gives the dialog texts and
 * buttons, the detail and webview settings, and the keys the tool needs. requiresKey answers
 * whether a given key is listed.
 */
package com.dornevik.kdt.business.data.entity;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.core.remote.action.ServerActionParameter;
import com.dornevik.kdt.core.utils.ListUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 自定义工具的参数
 */
public class CustomerServiceParameter implements Serializable {
    public static final class Cancel {
        @SerializedName("name")
        public String name;
    }

    public static final class Confirm {
        @SerializedName("params")
        public ServerActionParameter.Confirm.Params params;

        @SerializedName("click")
        public String click;

        @SerializedName("name")
        public String name;

        public static final class Params {
        }
    }

    /**
     * Read from the JSON key spelled "cancle", so payloads must use that spelling for the cancel
     * button.
     */
    @SerializedName("cancle")
    public ServerActionParameter.Cancel cancel;

    @SerializedName("confirm")
    public ServerActionParameter.Confirm confirm;

    @SerializedName("detail_url")
    public String detailUrl;

    @SerializedName("has_share")
    public boolean hasShare;

    @SerializedName("has_title")
    public boolean hasTitle;

    @SerializedName("message")
    public String message;

    @SerializedName("required_keys")
    public List<String> requiredKeys;

    @SerializedName("title")
    public String title;

    @SerializedName("webview_title")
    public String webViewTitle;


    public boolean requiresKey(String key) {
        // When ListUtils reports the list empty, no key is required; with required_keys ["token"],
        // requiresKey("token") is true and requiresKey("uid") is false.
        if (ListUtils.isEmpty(requiredKeys)) {
            return false;
        }
        return requiredKeys.contains(key);
    }

}
