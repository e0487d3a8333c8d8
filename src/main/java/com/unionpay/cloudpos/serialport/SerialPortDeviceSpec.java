/*
 * Declares the serial port spec as a DeviceSpec, adding no methods.
 */
package com.unionpay.cloudpos.serialport;

import com.unionpay.cloudpos.DeviceSpec;

public interface SerialPortDeviceSpec extends DeviceSpec {

}
