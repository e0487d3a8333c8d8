/*
 * Declares the smart card reader spec as a DeviceSpec, adding nothing.
 */
package com.unionpay.cloudpos.smartcardreader;

import com.unionpay.cloudpos.DeviceSpec;

public interface SmartCardReaderDeviceSpec extends DeviceSpec {

}
