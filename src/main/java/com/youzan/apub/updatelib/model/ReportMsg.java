package com.youzan.apub.updatelib.model;

import android.support.annotation.Keep;

/**
 * What is reported with a package status: its kind and a message.
 */
@Keep
public class ReportMsg {

    private final int type;
    private final String message;

    public ReportMsg(int type, String message) {
        this.type = type;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
