/*
 * Two event categories, each carrying the string name returned by getEventType.
 */
package com.youzan.mobile.zanlog;

public enum LogEventType {
    USER_EVENT("UserEvent"),NET_EVENT("NetEvent");

    String mEventType;

    LogEventType(String type){
        this.mEventType=type;
    }

    public String getEventType() {
        return mEventType;
    }
}
