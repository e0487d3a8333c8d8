package com.youzan.mobile.zanflutter_plugin_net;

/**
 * The JSON reply of one Flutter net call: the HTTP code and message, and the body text. A failed
 * call leaves the code at 0 and carries only the message.
 */
public class PluginResponse {
    private int code;
    private String message;
    private String result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
