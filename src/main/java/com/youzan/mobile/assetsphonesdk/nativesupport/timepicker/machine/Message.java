package com.youzan.mobile.assetsphonesdk.nativesupport.timepicker.machine;

/**
 * What one filter node tells the others, e.g. the id of the time range picked.
 */
public class Message {

    private Object value;

    public Message setValue(Object value) {
        this.value = value;
        return this;
    }

    public Object getValue() {
        return value;
    }
}
