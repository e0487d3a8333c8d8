/*
 * Pairs a numeric id, which tag nodes send as the message value, with its display label; both are
 * fixed at construction.
 */
package com.youzan.mobile.assetsphonesdk.nativesupport.timepicker;

public class FilterTagItem {
    private int id;
    private String label;

    public FilterTagItem(int id, String label) {
        this.id = id;
        this.label = label;
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }
}
