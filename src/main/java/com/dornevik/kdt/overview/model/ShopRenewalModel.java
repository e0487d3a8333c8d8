/*
 * Holds the data for a shop renewal notice read by Gson: the message text, the renewal and apply
 * buttons, the popup text and actions, a phone-call button and two display colours.
 */
package com.dornevik.kdt.overview.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 店铺续费提醒
 */
@Keep
public class ShopRenewalModel {
    @SerializedName("message")
    public String message;

    /**
     * An int flag, while hasApplyButton is a boolean. The JSON values must match those types.
     */
    @SerializedName("has_button")
    public int hasButton;

    @SerializedName("has_apply_button")
    public boolean hasApplyButton;

    @SerializedName("button_link")
    public String buttonLink;

    /**
     * An int that sits next to popupMessage and popupAction, holding the popup-related value given
     * in JSON.
     */
    @SerializedName("button_popup")
    public int buttonPopup;

    @SerializedName("popup_message")
    public String popupMessage;

    /**
     * Each entry pairs one popup button label with the link it opens.
     */
    @SerializedName("popup_action")
    public List<PopupAction> popupAction;

    @SerializedName("apply_message")
    public String applyMessage;

    @SerializedName("apply_button_text")
    public String applyButtonText;

    @SerializedName("call_button_text")
    public String callButtonText;

    @SerializedName("call_number")
    public String callNumber;

    /**
     * Colours are kept as the strings received; nothing here parses them.
     */
    @SerializedName("background_color")
    public String backgroundColor;

    @SerializedName("message_color")
    public String messageColor;

    public class PopupAction {
        @SerializedName("button_name")
        public String buttonName;

        @SerializedName("button_link")
        public String buttonLink;
    }
}
