package com.dornevik.kdt.medium.web.jsbridge.interfaces;

/**
 * called when qrcode verify success
 */
public interface IVerifySuccess {
    /**
     * Receives the order details after QR verification succeeds.
     */
    public void doVerifySuccess(final String orderID, final String orderNo, final String supplierName, final String orderStatus);
}
