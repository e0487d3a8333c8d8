/*
 * Declares the printer result as an OperationResult, adding no methods.
 */
package com.unionpay.cloudpos.printer;

import com.unionpay.cloudpos.OperationResult;

public interface PrinterOperationResult extends OperationResult {

}
