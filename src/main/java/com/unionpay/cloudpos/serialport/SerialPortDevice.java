/*
 * Declares the serial port as a Device, adding no methods.
 */
package com.unionpay.cloudpos.serialport;

import com.unionpay.cloudpos.Device;

public interface SerialPortDevice extends Device {
	
}
