package com.youzan.metroplex;

/**
 * Why a request failed: the HTTP status (0 when no answer came), Metroplex's own code (-10
 * timeout, -11 bad JSON, -13 other transport error, -14 empty result, -15 unknown) and a message.
 */
public class RequestError {

    private int status;
    private int code;
    private String message;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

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

    @Override
    public String toString() {
        return "RequestError{status=" + status + ", code=" + code + ", message=" + message + "}";
    }
}
