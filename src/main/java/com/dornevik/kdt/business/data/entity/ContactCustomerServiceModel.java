/*
 * Holds one customer-service tool entry parsed by Gson, with its title, icon, hint, unread marker
 * and an action encoded in tool_type. When actionType or actionName is empty, the action getters
 * split tool_type into these two parts and cache them in fields. getParameter parses the separate
 * tool_parameter JSON string into a CustomerServiceParameter. hasNew and getUnreadNumber read the
 * new_sign string as an integer, and each treats unparsable text as zero.
 */
package com.dornevik.kdt.business.data.entity;

import android.text.TextUtils;

import com.facebook.common.internal.Objects;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.core.utils.StringUtils;

import java.io.Serializable;

public class ContactCustomerServiceModel implements Serializable {

    public static final String ACTION_GOTO_NATIVE = "goto_native";
    public static final String ACTION_GOTO_WEBVIEW = "goto_webview";
    public static final String ACTION_ALERT = "alert";

    public static int NEW_SIGN_NONE = 0;
    public static int NEW_SIGN_VISIBLE = -1;

    @SerializedName("create_time")
    private String createTime;

    /**
     * create_time and created_time are two keys for the same time; getCreatedTime prefers
     * created_time and falls back to create_time.
     */
    @SerializedName("created_time")
    private String createdTime;

    @SerializedName("tool_value")
    private String hint;

    @SerializedName("tool_icon")
    private String icon;

    @SerializedName("new_sign")
    private String newSign;

    /**
     * parameter的json串需要被手动解析，解析成CustomerServiceParameter
     */
    @SerializedName("tool_parameter")
    private String parameterStr;

    @SerializedName("tool_title")
    private String title;

    @SerializedName("tool_type")
    private String toolType;

    /**
     * Filled by parseAction from toolType or directly by the setters; once actionType is non-empty
     * it is not derived again, so a later setToolType does not change it.
     */
    private String actionType;
    private String actionName;

    /**
     * 解析tool_type字段
     * tool_type的字段格式为xxx:yyy，其中xxx为actionType，yyy为actionName
     */
    private void parseAction() {
        if (TextUtils.isEmpty(toolType)) {
            return;
        }
        // "goto_native:home" gives actionType "goto_native" and actionName "home", while "alert"
        // alone sets only actionType and leaves actionName as it was.
        String[] rets = TextUtils.split(toolType, ":");
        if (rets.length > 0) {
            this.actionType = rets[0];
        }
        if (rets.length > 1) {
            this.actionName = rets[1];
        }
    }

    public String getActionName() {
        // Parses only while actionName is empty, so for a tool_type without a colon every call
        // repeats the split.
        if (TextUtils.isEmpty(actionName)) {
            parseAction();
        }
        return actionName;
    }

    public String getActionType() {
        if (TextUtils.isEmpty(actionType)) {
            parseAction();
        }
        return actionType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCreatedTime() {
        return TextUtils.isEmpty(createdTime) ? createTime : createdTime;
    }

    public String getHint() {
        return hint;
    }

    public String getIcon() {
        return icon;
    }

    public int getNewSign() {
        try {
            // Integer.parseInt also throws NumberFormatException for null, so a missing new_sign
            // yields 0 here.
            return Integer.parseInt(newSign);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public CustomerServiceParameter getParameter() {
        // Parses on every call and returns a new object each time; changes made to that object are
        // not written back to parameterStr.
        return new Gson().fromJson(parameterStr, CustomerServiceParameter.class);
    }

    public String getParameterStr() {
        return parameterStr;
    }

    public String getTitle() {
        return title;
    }

    public String getToolType() {
        return toolType;
    }

    /**
     * 得到小红点数量，不小于0
     */
    public int getUnreadNumber() {
        // Clamps negatives to 0: new_sign "-1" (NEW_SIGN_VISIBLE) gives 0 here while hasNew still
        // returns true, and "3" gives 3.
        return Math.max(0, getNewSign());
    }

    public boolean hasAction() {
        if (TextUtils.isEmpty(actionType)) {
            parseAction();
        }
        return StringUtils.isNotEmpty(actionType);
    }

    /**
     * 判断是否还有新消息
     *
     * @return true则还有消息未读取，否则不存在未读取的问题
     */
    public boolean hasNew() {
        try {
            // Any nonzero value counts, negatives included; unparsable or missing text counts as
            // no news.
            return Integer.parseInt(newSign) != 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public boolean isAlertAction() {
        if (TextUtils.isEmpty(actionType)) {
            parseAction();
        }
        return TextUtils.equals(actionType, ACTION_ALERT);
    }

    public boolean isNativeAction() {
        if (TextUtils.isEmpty(actionType)) {
            parseAction();
        }
        return TextUtils.equals(actionType, ACTION_GOTO_NATIVE);
    }

    public boolean isWebViewAction() {
        if (TextUtils.isEmpty(actionType)) {
            parseAction();
        }
        return TextUtils.equals(actionType, ACTION_GOTO_WEBVIEW);
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreatedTime(String createdTime) {
        // Setting createdTime also overwrites createTime, so both getters then agree.
        this.createdTime = createdTime;
        this.createTime = createdTime;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setNewSign(String newSign) {
        this.newSign = newSign;
    }

    public void setParameterStr(String parameterStr) {
        this.parameterStr = parameterStr;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToolType(String toolType) {
        this.toolType = toolType;
    }


    @Override
    public String toString() {
        // actionType and actionName are printed as cached, so they show null until an action
        // getter or setter has run; title, hint and times are left out.
        return Objects.toStringHelper(this)
                .add("actionType", actionType)
                .add("actionName", actionName)
                .add("parameter", parameterStr)
                .toString();

    }
}
