package com.unionpay.cloudpos.msr;

import com.unionpay.cloudpos.Device;
import com.unionpay.cloudpos.DeviceException;
import com.unionpay.cloudpos.OperationListener;
import com.unionpay.cloudpos.TimeConstants;

/**
 * The magnetic-stripe reader: once open, it waits for a swipe and hands the tracks to a listener.
 */
public interface MSRDevice extends Device, TimeConstants {

    /**
     * Waits up to timeout milliseconds for a swipe, then gives the listener an
     * {@link MSROperationResult}: SUCCESS with the tracks, or ERR_TIMEOUT.
     */
    void listenForSwipe(OperationListener listener, int timeout) throws DeviceException;
}
