package com.unionpay.cloudpos.pinpad;

import com.unionpay.cloudpos.Device;
import com.unionpay.cloudpos.DeviceException;

/**
 * The terminal's PIN pad: encrypts data and computes MACs with the keys it holds.
 */
public interface PINPadDevice extends Device {

    /** plain encrypted with the working key that keyInfo names. */
    byte[] encryptData(KeyInfo keyInfo, byte[] plain) throws DeviceException;

    /** The MAC of data under the working key that keyInfo names, by the MAC method macFlag. */
    byte[] calculateMac(KeyInfo keyInfo, int macFlag, byte[] data) throws DeviceException;
}
