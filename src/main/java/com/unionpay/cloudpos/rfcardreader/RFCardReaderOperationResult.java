/*
 * Declares the RF card reader result as an OperationResult, adding nothing.
 */
package com.unionpay.cloudpos.rfcardreader;

import com.unionpay.cloudpos.OperationResult;

public interface RFCardReaderOperationResult extends OperationResult {

}
