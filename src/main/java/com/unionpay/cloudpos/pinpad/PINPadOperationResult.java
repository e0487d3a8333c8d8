package com.unionpay.cloudpos.pinpad;

import com.unionpay.cloudpos.OperationResult;

/**
 * The result of a PIN entry: on SUCCESS it carries the encrypted PIN block.
 */
public interface PINPadOperationResult extends OperationResult {

    byte[] getEncryptedPINBlock();
}
