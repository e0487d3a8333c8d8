/*
 * Declares the RF card reader as a Device with TimeConstants, adding nothing.
 */
package com.unionpay.cloudpos.rfcardreader;

import com.unionpay.cloudpos.Device;
import com.unionpay.cloudpos.TimeConstants;

public interface RFCardReaderDevice extends Device, TimeConstants {

}
