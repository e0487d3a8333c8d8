/*
 * Holds a boolean call flag and a receptionist string.
 */
package com.dornevik.kdt.business.customer.model;

import android.support.annotation.Keep;

@Keep
public class NextReceiverModel {
    public boolean call;
    public String receptionist;

}
