/*
 * Gson-mapped shop renewal banner data: message text and colours, optional buttons with their
 * texts, a phone number and links, and a popup with its own list of labelled actions. Colours are
 * kept as the strings received.
 */
package com.dornevik.kdt.business.overview.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class ShopRenewalModel {
    /**
     * hasApplyButton, hasButton and buttonPopup arrive as ints, not booleans, so any check against
     * them compares numbers.
     */
    @SerializedName("has_apply_button")
    public int hasApplyButton;
    @SerializedName("apply_button_text")
    public String applyButtonText;
    @SerializedName("apply_message")
    public String applyMessage;
    @SerializedName("call_button_text")
    public String callButtonText;
    @SerializedName("call_number")
    public String callNumber;
    @SerializedName("message_color")
    public String messageColor;
    @SerializedName("message")
    public String message;
    @SerializedName("has_button")
    public int hasButton;
    @SerializedName("button_popup")
    public int buttonPopup;
    @SerializedName("button_link")
    public String buttonLink;
    @SerializedName("background_color")
    public String backgroundColor;
    @SerializedName("popup_message")
    public String popupMessage;

    /**
     * One entry per popup button, in the order of the JSON array.
     */
    @SerializedName("popup_action")
    public List<PopupActionItem> popupAction;

    /**
     * One popup button: its label and the link it carries.
     */
    public class PopupActionItem {
        @SerializedName("button_name")
        public String buttonName;
        @SerializedName("button_link")
        public String buttonLink;
    }
}
