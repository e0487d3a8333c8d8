/*
 * Unchecked exception for device failures that carries an optional numeric code; getCode() returns
 * Integer.MIN_VALUE when no code was given.
 */
package com.youzan.cashier.support.core;

public class DeviceException extends RuntimeException {
    private int code = Integer.MIN_VALUE;

    public DeviceException(Throwable e) {
        super(e);
    }

    public DeviceException(int code, String message) {
        super(message);
        this.code = code;
    }

    public DeviceException(String message) {
        super(message);
    }

    public DeviceException(int code, Throwable e) {
        super(e);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
