/*
 * Declares a hardware security module device variant that extends HSMDevice and adds no members.
 */
package com.unionpay.cloudpos.hsm;

public interface HSMDeviceForUnionpay extends HSMDevice {

}
