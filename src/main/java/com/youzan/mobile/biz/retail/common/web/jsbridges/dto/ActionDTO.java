/*
 * Holds a bridge action name and its JSON parameter object as a plain bean. @Keep stops shrinking
 * from removing or renaming the members, so field-based JSON mapping still finds them.
 */
package com.youzan.mobile.biz.retail.common.web.jsbridges.dto;

import android.support.annotation.Keep;

import com.google.gson.JsonObject;

@Keep
public class ActionDTO {

    private String action;
    private JsonObject params;

    public String getAction() {
        return action;
    }

    public JsonObject getParams() {
        return params;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setParams(JsonObject params) {
        this.params = params;
    }
}
