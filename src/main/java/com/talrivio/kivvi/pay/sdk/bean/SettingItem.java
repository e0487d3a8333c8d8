package com.talrivio.kivvi.pay.sdk.bean;

/**
 * One row of the terminal's pay settings: the setting group and key it is saved under, the title
 * shown to the user, the choices a spinner row offers, and whether a button row needs a typed value.
 */
public class SettingItem {
    public String group;
    public String key;
    public String title;
    public String[] values;
    public boolean needInput;

    public SettingItem() {
    }

    public SettingItem(String group, String key, String title) {
        this.group = group;
        this.key = key;
        this.title = title;
    }
}
