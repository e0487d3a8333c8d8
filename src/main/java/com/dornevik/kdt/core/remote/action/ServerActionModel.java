/*
 * Holds one server-configured entry as Gson maps it from JSON: icon, title, value text, a
 * tool_type string naming the action, a JSON parameter string and a new-item sign. The action
 * fields are derived lazily. The action getters and predicates call parseAction while actionType
 * is still empty (for getActionName, while actionName is), splitting tool_type into a type and a
 * name. getParameter decodes the parameter string on every call into a ServerActionParameter.
 * @Keep stops shrinking from removing the class, whose fields Gson reaches by reflection.
 */
package com.dornevik.kdt.core.remote.action;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.facebook.common.internal.Objects;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.core.utils.StringUtils;

/**
 * 服务端配置的入口项,包含actions和消息
 */
@Keep
public class ServerActionModel {
    /**
     * Values matched against the part of tool_type before the colon, e.g. tool_type
     * "goto_webview:web" gives actionType "goto_webview".
     */
    public static final String ACTION_ALERT = "alert";
    public static final String ACTION_GOTO_NATIVE = "goto_native";
    public static final String ACTION_GOTO_WEBVIEW = "goto_webview";
    /**
     * Values matched against the part after the colon when the type is goto_webview.
     */
    public static final String NAME_WEBVIEW_WEB = "web";
    public static final String NAME_WEBVIEW_WEEX = "weex";
    /**
     * new_sign values: 0 means nothing new, and -1 makes hasNew true while getUnreadNumber reports
     * 0. A positive value counts as the unread number.
     */
    public static int NEW_SIGN_NONE = 0;
    public static int NEW_SIGN_VISIBLE = -1;

    @SerializedName("tool_icon")
    private String icon;
    @SerializedName("tool_title")
    private String title;
    @SerializedName("tool_value")
    private String hint;
    @SerializedName("tool_type")
    private String toolType;
    @SerializedName("tool_parameter")
    private String parameterStr;
    @SerializedName("create_time")
    private String createTime;
    @SerializedName("created_time")
    private String createdTime;
    @SerializedName("new_sign")
    private String newSign;

    /**
     * Filled by parseAction from toolType or by the setters.
     */
    private String actionType;
    private String actionName;

    /**
     * Set only through setAction; when true, hasAction answers true without looking at the tool
     * type.
     */
    private boolean mHasAction = false;

    /**
     * Overwrites actionType and actionName with the pieces it finds; a missing piece leaves that
     * field as it was, e.g. "alert" sets only actionType. Null or empty toolType changes nothing.
     */
    private void parseAction() {
        if (TextUtils.isEmpty(toolType)) {
            return;
        }

        // TextUtils.split treats ':' as a regular expression; "goto_native:home:x" yields three
        // pieces, of which only the first two are used.
        String[] actions = TextUtils.split(toolType, ":");
        if (actions.length > 0) {
            actionType = actions[0];
        }
        if (actions.length > 1) {
            actionName = actions[1];
        }
    }

    // ---------------
    // Getter & Setter
    // ---------------

    public String getActionName() {
        // Parsing runs only while the field is empty, so a value from setActionName wins; a parse
        // here also rewrites actionType from toolType.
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

    public String getCreatedTime() {
        // created_time takes precedence; create_time is the fallback when it is null or empty.
        return TextUtils.isEmpty(createdTime) ? createTime : createdTime;
    }

    public String getHint() {
        return hint;
    }

    public String getIcon() {
        return icon;
    }


    public int getNewSign() {
        // Integer.parseInt throws NumberFormatException for null as well as for non-numeric text,
        // so both yield 0.
        try {
            return Integer.parseInt(newSign);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public ServerActionParameter getParameter() {
        // A new Gson instance decodes parameterStr on every call and the result is not kept, so
        // changes to the returned object are not seen by later calls.
        Gson gson = new Gson();
        return gson.fromJson(parameterStr, ServerActionParameter.class);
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

    public int getUnreadNumber() {
        // Clamps negative signs to 0, e.g. "-1" gives 0 and "5" gives 5.
        return Math.max(0, getNewSign());
    }


    public boolean hasAction() {
        // The flag from setAction overrides parsing; false falls through to checking the parsed
        // type.
        if (mHasAction) {
            return true;
        }

        if (TextUtils.isEmpty(actionType)) {
            parseAction();
        }
        return StringUtils.isNotEmpty((CharSequence) actionType);
    }


    public boolean hasNew() {
        try {
            // Any non-zero value, including -1, counts as new; null or non-numeric text counts as
            // not new.
            return (!(Integer.parseInt(newSign) == 0));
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

    public boolean isWebViewWebAction() {
        if (TextUtils.isEmpty(actionType)) {
            parseAction();
        }

        // isWebViewAction re-checks the type; the name is read from the field that parseAction
        // filled.
        return isWebViewAction() && TextUtils.equals(actionName, NAME_WEBVIEW_WEB);
    }

    public boolean isWebViewWeexAction() {
        if (TextUtils.isEmpty(actionType)) {
            parseAction();
        }

        return isWebViewAction() && TextUtils.equals(actionName, NAME_WEBVIEW_WEEX);
    }

    public void setAction(boolean hasAction) {
        mHasAction = hasAction;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setCreatedTime(String createdTime) {
        // Both JSON spellings get the same value, so getCreatedTime returns it whichever it reads.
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
        // Prints the fields as stored, so actionType and actionName show null until a getter has
        // triggered parsing or a setter has filled them.
        return Objects
            .toStringHelper(this)
            .add("actionType", actionType)
            .add("actionName", actionName)
            .add("parameter", parameterStr)
            .toString();
    }
}
