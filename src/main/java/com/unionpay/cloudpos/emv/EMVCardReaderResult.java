package com.unionpay.cloudpos.emv;

import com.unionpay.cloudpos.OperationResult;

/**
 * The result of an EMV card read; reported when the read finished.
 */
public abstract class EMVCardReaderResult implements OperationResult {

    @Override
    public int getResultCode() {
        return SUCCESS;
    }
}
