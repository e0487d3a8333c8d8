/*
 * Declares the hardware security module device as a kind of Device, adding no members.
 */
package com.unionpay.cloudpos.hsm;

import com.unionpay.cloudpos.Device;

public interface HSMDevice extends Device {

}
