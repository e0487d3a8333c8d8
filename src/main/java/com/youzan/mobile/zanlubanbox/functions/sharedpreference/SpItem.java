package com.youzan.mobile.zanlubanbox.functions.sharedpreference;

/**
 * One entry of a SharedPreferences file in the LubanBox viewer: its key and its value as text.
 */
public class SpItem {

    private final String key;
    private final String value;

    public SpItem(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
