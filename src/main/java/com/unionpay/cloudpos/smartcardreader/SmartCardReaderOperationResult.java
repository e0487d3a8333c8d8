package com.unionpay.cloudpos.smartcardreader;

import com.unionpay.cloudpos.OperationResult;

/**
 * Adds no members; SmartCardReaderDeviceImpl returns anonymous instances of it.
 */
public interface SmartCardReaderOperationResult extends OperationResult {

}
