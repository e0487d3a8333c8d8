package com.unionpay.cloudpos.pinpad;

import com.unionpay.cloudpos.Device;
import com.unionpay.cloudpos.DeviceException;
import com.unionpay.cloudpos.OperationListener;

/**
 * The terminal's PIN pad: encrypts data and computes MACs with the keys it holds.
 */
public interface PINPadDevice extends Device {

    /** plain encrypted with the working key that keyInfo names. */
    byte[] encryptData(KeyInfo keyInfo, byte[] plain) throws DeviceException;

    /** The MAC of data under the working key that keyInfo names, by the MAC method macFlag. */
    byte[] calculateMac(KeyInfo keyInfo, int macFlag, byte[] data) throws DeviceException;

    /** The shortest and longest PIN the pad accepts. */
    void setPINLength(int minLength, int maxLength) throws DeviceException;

    /** Shows text on the given line of the pad's display. */
    void showText(int line, String text) throws DeviceException;

    /**
     * Waits up to timeout milliseconds for a PIN, then gives the listener a
     * {@link PINPadOperationResult}: SUCCESS with the PIN block encrypted under keyInfo for pan,
     * CANCEL, ERR_TIMEOUT or ERR_FAILED.
     */
    void listenForPinBlock(KeyInfo keyInfo, String pan, boolean bypass, OperationListener listener, int timeout)
            throws DeviceException;
}
