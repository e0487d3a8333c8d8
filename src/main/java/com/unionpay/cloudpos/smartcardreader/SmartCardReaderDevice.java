package com.unionpay.cloudpos.smartcardreader;

import com.unionpay.cloudpos.Device;
import com.unionpay.cloudpos.TimeConstants;

/**
 * Combines Device with TimeConstants, adding no methods.
 */
public interface SmartCardReaderDevice extends Device, TimeConstants {

}
