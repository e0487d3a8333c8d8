/*
 * Declares the LED device as a Device, adding no methods.
 */
package com.unionpay.cloudpos.led;

import com.unionpay.cloudpos.Device;

public interface LEDDevice extends Device {

}
