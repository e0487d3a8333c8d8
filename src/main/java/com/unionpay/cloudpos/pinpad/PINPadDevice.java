package com.unionpay.cloudpos.pinpad;

import com.unionpay.cloudpos.Device;

/**
 * Adds no methods beyond those of Device.
 */
public interface PINPadDevice extends Device {
}
