/*
 * Declares the secondary display as a Device, adding no methods.
 */
package com.unionpay.cloudpos.secondarydisplay;

import com.unionpay.cloudpos.Device;

public interface SecondaryDisplayDevice extends Device{

}
