/*
 * Declares the RF card reader spec as a DeviceSpec, adding nothing.
 */
package com.unionpay.cloudpos.rfcardreader;

import com.unionpay.cloudpos.DeviceSpec;

public interface RFCardReaderDeviceSpec extends DeviceSpec {

}
