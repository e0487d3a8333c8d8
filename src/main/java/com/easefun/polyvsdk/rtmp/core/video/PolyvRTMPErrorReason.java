/*
 * Wraps an external error code and maps internal numeric reasons to such codes through two switch
 * tables.
 */
package com.easefun.polyvsdk.rtmp.core.video;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 错误原因
 */
public class PolyvRTMPErrorReason {

    // 错误码
    private final int code;

    public PolyvRTMPErrorReason(@ErrorReason int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    // 将内部错误类型映射为对外错误码
    static
    @ErrorReason
    int toErrorCode(int reason) {
        // Reasons 1, 2 and 3 map to 10004, 10001 and 10005. Any other value, including 0 or a
        // negative number, gives 10006.
        switch (reason) {
            case 1:
                return 10004;
            case 2:
                return 10001;
            case 3:
                return 10005;
            default:
                return 10006;
        }
    }

    // 将内部错误类型映射为对外错误码
    static
    @ErrorReason
    int toDetailedErrorCode(int reason) {
        // Reasons 1 to 8 map in order to 10007 through 10014, so reason 4 gives 10010. Any other
        // value gives 10011, the same code as reason 5.
        switch (reason) {
            case 1:
                return 10007;
            case 2:
                return 10008;
            case 3:
                return 10009;
            case 4:
                return 10010;
            case 5:
                return 10011;
            case 6:
                return 10012;
            case 7:
                return 10013;
            case 8:
                return 10014;
            default:
                return 10011;
        }
    }

    /**
     * 错误码
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ErrorReason {
    }
}
