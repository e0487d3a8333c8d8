/*
 * Implements SmartCardReaderDeviceSpec with an empty body, adding no members.
 */
package com.unionpay.cloudpos.impl.smartcardreader;

import com.unionpay.cloudpos.smartcardreader.SmartCardReaderDeviceSpec;

public class SmartCardReaderDeviceSpecImpl implements SmartCardReaderDeviceSpec {
}
