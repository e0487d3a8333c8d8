/*
 * Declares the LED device spec as a DeviceSpec, adding no methods.
 */
package com.unionpay.cloudpos.led;

import com.unionpay.cloudpos.DeviceSpec;

public interface LEDDeviceSpec extends DeviceSpec {

}
