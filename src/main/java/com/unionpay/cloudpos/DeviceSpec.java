package com.unionpay.cloudpos;

/**
 * Describes what one kind of device can do; each device kind has its own sub-interface.
 */
public interface DeviceSpec {
}
