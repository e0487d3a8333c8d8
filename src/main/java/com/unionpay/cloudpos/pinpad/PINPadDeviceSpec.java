/*
 * Declares the PIN pad spec as a DeviceSpec, adding no methods.
 */
package com.unionpay.cloudpos.pinpad;

import com.unionpay.cloudpos.DeviceSpec;

public interface PINPadDeviceSpec extends DeviceSpec {

}
