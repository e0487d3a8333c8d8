package com.youzan.apub.updatelib.model;

import android.support.annotation.Keep;

/**
 * The update offer shown on one page: the page, its own release notes and how hard it offers.
 */
@Keep
public class PageInfo {

    private String pageName;
    private String description;
    private int updateType;

    public String getPageName() {
        return pageName;
    }

    public String getDescription() {
        return description;
    }

    public int getUpdateType() {
        return updateType;
    }
}
