package com.unionpay.cloudpos.msr;

import com.unionpay.cloudpos.Device;
import com.unionpay.cloudpos.TimeConstants;

/**
 * Combines Device with the TimeConstants values, adding no methods.
 */
public interface MSRDevice extends Device, TimeConstants {

}
