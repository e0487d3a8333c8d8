/*
 * Holds one server-defined tool entry as filled by Gson from JSON, and derives its action from
 * tool_type. A tool_type of the form type:name is split lazily into actionType and actionName the
 * first time an accessor finds the field empty. The is*Action checks compare actionType with the
 * three ACTION_ constants. newSign drives the new marker and the unread count, and tool_parameter
 * stays a raw JSON string that getParameter parses on demand.
 */
package com.dornevik.kdt.medium.remote.action;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.facebook.common.internal.Objects;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.core.remote.action.ServerActionParameter;
import com.dornevik.kdt.medium.utils.StringUtil;

@Keep
public class ServerActionModel {
    public static final String ACTION_ALERT = "alert";
    public static final String ACTION_GOTO_NATIVE = "goto_native";
    public static final String ACTION_GOTO_WEBVIEW = "goto_webview";

    @SerializedName("tool_type")
    private String toolType;
    @SerializedName("tool_icon")
    private String icon;
    @SerializedName("tool_title")
    private String title;
    @SerializedName("tool_value")
    private String hint;
    @SerializedName("new_sign")
    private int newSign;//0：不显示提示，-1:显示自动提示，其他：数字形式的提示

    public static int NEW_SIGN_VISIBLE = -1;
    public static int NEW_SIGN_NONE = 0;

    @SerializedName("tool_parameter")
    private String parameterStr;//如果是alert或者webview或者goto_native，参数格式各不相同

    @SerializedName("created_time")
    private String createdTime;


    /**
     * Not mapped from JSON; filled by parseAction or by the setters.
     */
    private String actionType;
    private String actionName;

    public boolean hasNew() {
        // Any nonzero sign counts as new: -1 and 3 both return true.
        return newSign != 0;
    }

    public boolean hasAction() {
        if (TextUtils.isEmpty(actionType)) {
            parseAction();
        }
        return StringUtil.isNotEmpty((CharSequence) actionType);
    }

    public boolean isNativeAction() {
        if (TextUtils.isEmpty(actionType)) {
            parseAction();
        }
        return TextUtils.equals(actionType, ACTION_GOTO_NATIVE);
    }

    public boolean isAlertAction() {
        if (TextUtils.isEmpty(actionType)) {
            parseAction();
        }
        return TextUtils.equals(actionType, ACTION_ALERT);
    }

    public boolean isWebViewAction() {
        if (TextUtils.isEmpty(actionType)) {
            parseAction();
        }
        return TextUtils.equals(actionType, ACTION_GOTO_WEBVIEW);
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getActionType() {
        if (TextUtils.isEmpty(actionType)) {
            parseAction();
        }
        return actionType;
    }

    public String getActionName() {
        // An empty name triggers a full parse. Whenever toolType is non-empty, that parse also
        // replaces an actionType set through setActionType.
        if (TextUtils.isEmpty(actionName)) {
            parseAction();
        }
        return actionName;
    }

    /**
     * Only the first two parts are used: "goto_native:orders:x" gives type goto_native and name
     * orders, while ":orders" leaves an empty type, so hasAction returns false.
     */
    private void parseAction() {
        if (!TextUtils.isEmpty(toolType)) {
            String[] strings = TextUtils.split(toolType, ":");
            if (strings.length > 0) {
                actionType = strings[0];
            }

            if (strings.length > 1) {
                actionName = strings[1];
            }
        }
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getToolType() {
        return toolType;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setParameterStr(String parameterStr) {
        this.parameterStr = parameterStr;
    }

    public String getParameterStr() {
        return parameterStr;
    }

    public ServerActionParameter getParameter() {
        // Parses on every call and returns a new object; Gson returns null when parameterStr is
        // null.
        return new Gson().fromJson(parameterStr, ServerActionParameter.class);
    }

    public int getNewSign() {
        return newSign;
    }

    public int getUnreadNumber() {
        // Clamps the -1 marker to 0, so -1 gives 0 and 5 gives 5.
        return Math.max(0, newSign);
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    @Override
    public String toString() {
        // Reads the fields directly, so actionType and actionName show null until an accessor has
        // parsed them.
        return Objects.toStringHelper(this)
                .add("actionType", actionType)
                .add("actionName", actionName)
                .add("parameter", parameterStr)
                .toString();
    }

}
