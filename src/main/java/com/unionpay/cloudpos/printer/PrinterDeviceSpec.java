/*
 * Declares the printer spec as a DeviceSpec, adding no methods.
 */
package com.unionpay.cloudpos.printer;

import com.unionpay.cloudpos.DeviceSpec;

public interface PrinterDeviceSpec extends DeviceSpec {

}
