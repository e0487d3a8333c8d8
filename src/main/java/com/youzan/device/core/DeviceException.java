package com.youzan.device.core;

/**
 * A device (printer, scale, cash box) failed; {@link #getCode()} gives the device's state or
 * error code where one is known.
 */
public class DeviceException extends RuntimeException {
    private int code = Integer.MIN_VALUE;

    public DeviceException(String message) {
        super(message);
    }

    public DeviceException(int code, String message) {
        super(message);
        this.code = code;
    }

    public DeviceException(Throwable e) {
        super(e);
    }

    public DeviceException(int code, Throwable e) {
        super(e);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
