package com.unionpay.cloudpos;

/**
 * A device call failed; {@link #getCode()} tells why (negative codes are the API's own:
 * -1 general failure, -5 no permission, -7 bad argument).
 */
public class DeviceException extends Exception {
    public static final int GENERAL_EXCEPTION = -1;
    public static final int NO_PERMISSION = -5;
    public static final int ILLEGAL_ARGUMENT = -7;

    private final int code;

    public DeviceException(int code) {
        super("device error " + code);
        this.code = code;
    }

    public DeviceException(int code, String message) {
        super(message);
        this.code = code;
    }

    public DeviceException(int code, Throwable cause) {
        super(cause == null ? "device error " + code : cause.getMessage(), cause);
        this.code = code;
    }

    public DeviceException(Throwable cause) {
        this(GENERAL_EXCEPTION, cause);
    }

    public int getCode() {
        return code;
    }
}
