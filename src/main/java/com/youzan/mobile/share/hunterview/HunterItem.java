/*
 * Menu entry with a numeric id and a display title; getTitle returns the title when non-empty,
 * else a string resource when one is set and a Context is given, else an empty string.
 */
package com.youzan.mobile.share.hunterview;

import android.content.Context;
import android.text.TextUtils;

public class HunterItem {

    private String title;
    private int id;
    private int titleResId;

    public HunterItem(String title, int itemId) {
        this.title = title;
        id = itemId;
    }

    public String getTitle(Context context) {
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        if(titleResId != 0 && context != null && context.getResources() != null){
            return context.getResources().getString(titleResId);
        }
        return "";
    }

    public int getId() {
        return id;
    }
}
