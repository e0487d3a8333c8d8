/*
 * Holds a maximum receive count plus web and mobile online flags.
 */
package com.dornevik.kdt.business.customer.model;

import android.support.annotation.Keep;

@Keep
public class ReceiverStateModel {
    public int receiveNumberMax;
    public boolean isWebOnline;
    public boolean isMobileOnline;
}
