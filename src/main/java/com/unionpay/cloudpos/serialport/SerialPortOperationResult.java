/*
 * Declares the serial port result as an OperationResult, adding no methods.
 */
package com.unionpay.cloudpos.serialport;

import com.unionpay.cloudpos.OperationResult;

public interface SerialPortOperationResult extends OperationResult {

}
