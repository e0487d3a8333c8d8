package com.dornevik.kdt.core.remote.action;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 *  Server action parameter
 */
public class ServerActionParameter {
    /**
     * for alert type action
     */
    @SerializedName("title")
    public String title;
    @SerializedName("message")
    public String message;
    @SerializedName("confirm")
    public Confirm confirmAction;
    /**
     * The JSON key is spelled "cancle" and must match the server payload as it stands.
     */
    @SerializedName("cancle")
    public Cancel cancelAction;

    /**
     * for goto_webview type action
     */
    @SerializedName("has_title")
    public boolean hasTitle;
    @SerializedName("has_share")
    public boolean hasShare;
    @SerializedName("detail_url")
    public String detailUrl;
    /**
     * Null when the key is absent, not an empty list.
     */
    @SerializedName("required_keys")
    public List<String> requiredKeys;
    @SerializedName("webview_title")
    public String webviewTitle;
    /**
     * for goto_webview type action: open the page at once (the instant start page) rather than
     * after the web view has loaded
     */
    @SerializedName("start_page_instant")
    public boolean startPageInstant;

    public static final class Cancel {
        @SerializedName("name")
        public String name;
    }

    public static final class Confirm {
        @SerializedName("name")
        public String name;
        @SerializedName("click")
        public String click;

        public static final class Params {
        }

    }

}
