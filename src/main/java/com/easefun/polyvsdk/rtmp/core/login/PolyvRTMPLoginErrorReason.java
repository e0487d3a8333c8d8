/*
 * Carries a login failure's integer code, fixed at construction, plus a message that defaults to
 * an empty string and can be replaced later.
 */
package com.easefun.polyvsdk.rtmp.core.login;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 登录失败原因
 * <p>
 * 如果需要详细的错误信息，看getMessage()
 */
public class PolyvRTMPLoginErrorReason {

    private final int code;
    private String message = "";

    public PolyvRTMPLoginErrorReason(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Source-retained annotation with no members, so it has no effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ReasonType {
    }

}
