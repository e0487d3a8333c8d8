package com.unionpay.cloudpos.pinpad;

import com.unionpay.cloudpos.OperationResult;

/**
 * Adds no members beyond those of OperationResult.
 */
public interface PINPadOperationResult extends OperationResult {
}
