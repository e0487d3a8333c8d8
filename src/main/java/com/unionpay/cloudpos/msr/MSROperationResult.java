package com.unionpay.cloudpos.msr;

import com.unionpay.cloudpos.OperationResult;

/**
 * Adds no members beyond those of OperationResult.
 */
public interface MSROperationResult extends OperationResult {

}
