package com.unionpay.cloudpos;

/**
 * A terminal device (printer, card reader, PIN pad...) got from {@link POSTerminal#getDevice}:
 * open it before use and close it after.
 */
public interface Device {

    void open() throws DeviceException;

    void close() throws DeviceException;
}
