package com.dornevik.kdt.business.team.entity;

import android.support.annotation.Keep;

/**
 * One industry solution a new shop may start from; the field names are the server's keys.
 */
@Keep
public class SolutionItem {

    private int type_id;

    private String name;

    private boolean is_default;

    public int getType_id() {
        return type_id;
    }

    public String getName() {
        return name;
    }

    public boolean isIs_default() {
        return is_default;
    }
}
