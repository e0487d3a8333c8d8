/*
 * Bean holding the callback, icon and title strings of a menu configuration request, which
 * IConfigMenuAction.doConfigMenu receives. @Keep stops shrinking from removing or renaming its
 * members.
 */
package com.youzan.mobile.biz.retail.common.web.jsbridges.dto;

import android.support.annotation.Keep;

@Keep
public class ConfigMenuMethod {
    private String callback;
    private String icon;
    private String title;

    public String getCallback() {
        return callback;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
