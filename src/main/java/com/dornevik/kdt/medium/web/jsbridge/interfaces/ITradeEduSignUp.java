package com.dornevik.kdt.medium.web.jsbridge.interfaces;

/**
 * A page that can open the education sign-up (enrolment) details of an order.
 */
public interface ITradeEduSignUp {
    /**
     * Opens the sign-up details of the order with this number.
     */
    public void jumpToEduSignUp(String orderNumber);
}
