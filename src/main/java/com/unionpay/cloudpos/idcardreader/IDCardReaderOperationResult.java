/*
 * Declares the result type for identity card reader operations, extending OperationResult
 * unchanged.
 */
package com.unionpay.cloudpos.idcardreader;

import com.unionpay.cloudpos.OperationResult;

public interface IDCardReaderOperationResult extends OperationResult {

}
