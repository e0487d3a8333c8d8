/*
 * Declares the specification type for hardware security module devices, extending DeviceSpec with
 * nothing added.
 */
package com.unionpay.cloudpos.hsm;

import com.unionpay.cloudpos.DeviceSpec;

public interface HSMDeviceSpec extends DeviceSpec {

}
