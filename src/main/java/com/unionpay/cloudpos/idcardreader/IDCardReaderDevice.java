/*
 * Declares the identity card reader as a Device type with no added members.
 */
package com.unionpay.cloudpos.idcardreader;

import com.unionpay.cloudpos.Device;

public interface IDCardReaderDevice extends Device {
}
