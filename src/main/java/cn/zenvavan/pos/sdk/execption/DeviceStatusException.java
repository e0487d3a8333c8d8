package cn.zenvavan.pos.sdk.execption;

/**
 * The terminal or one of its sub-services is not in a usable state (not bound, not present).
 * Unchecked: the SDK's constructors declare it but their callers need not catch it.
 */
public class DeviceStatusException extends RuntimeException {

    public DeviceStatusException() {
        super();
    }

    public DeviceStatusException(String message) {
        super(message);
    }
}
