package com.unionpay.cloudpos.emv;

import com.unionpay.cloudpos.Device;

/**
 * The EMV kernel of the terminal: reads a bank card and reports it to an OperationListener.
 */
public interface EMVDevice extends Device {
}
