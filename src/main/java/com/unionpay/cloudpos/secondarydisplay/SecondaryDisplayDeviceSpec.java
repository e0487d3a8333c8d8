/*
 * Declares the secondary display spec as a DeviceSpec, adding no methods.
 */
package com.unionpay.cloudpos.secondarydisplay;

import com.unionpay.cloudpos.DeviceSpec;

public interface SecondaryDisplayDeviceSpec extends DeviceSpec{

}
