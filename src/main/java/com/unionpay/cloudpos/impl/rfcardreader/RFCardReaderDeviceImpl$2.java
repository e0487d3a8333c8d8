/*
 * An empty implementation of the contactless reader's operation result interface.
 */
package com.unionpay.cloudpos.impl.rfcardreader;

import com.unionpay.cloudpos.rfcardreader.RFCardReaderOperationResult;

class RFCardReaderDeviceImpl$2 implements RFCardReaderOperationResult {
}
