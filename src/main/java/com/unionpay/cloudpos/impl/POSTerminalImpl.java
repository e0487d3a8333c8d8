/*
 * Resolves device names to new device implementation objects for the terminal. getDevice needs the
 * application context held by POSTerminal. It copies that context into the static context field,
 * which permission checks, EMV storage and NFC unregistering read, and then initializes the Weipos
 * SDK before picking a device. Each call builds a fresh instance, so callers never share device
 * objects.
 */
package com.unionpay.cloudpos.impl;

import android.content.Context;
import android.util.Log;

import cn.zenvavan.pos.sdk.Weipos;
import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.unionpay.cloudpos.Device;
import com.unionpay.cloudpos.POSTerminal;
import com.unionpay.cloudpos.impl.emv.EMVDeviceImpl;
import com.unionpay.cloudpos.impl.hsm.HSMDeviceForUnionpayImpl;
import com.unionpay.cloudpos.impl.led.LEDDeviceImpl;
import com.unionpay.cloudpos.impl.msr.MSRDeviceImpl;
import com.unionpay.cloudpos.impl.pinpad.PINPadDeviceImpl;
import com.unionpay.cloudpos.impl.printer.PrinterDeviceImpl;
import com.unionpay.cloudpos.impl.rfcardreader.RFCardReaderDeviceImpl;
import com.unionpay.cloudpos.impl.smartcardreader.SmartCardReaderDeviceImpl;

public class POSTerminalImpl extends POSTerminal {	
	/**
	 * Log tag used here and by the permission, EMV and NFC code.
	 */
	public static String tag = "WeiPos"; 
	/**
	 * Set only by getDevice and read by PermissionUtils, EMVStoreManager and EMVNFCManager, so a
	 * device must be obtained through getDevice before those classes run.
	 */
	public static Context context = null;
	public String version= "1.0";
    public POSTerminalImpl() { }

    @Override
    public Device getDevice(String deviceName) {
    	Log.i(tag, "getDevice str:"+deviceName );
    	// Without an application context no device can be built, so null is returned before the
    	// SDK is touched.
    	if(POSTerminal.appContext==null)
    		return null;
    	context = POSTerminal.appContext;
    	// The SDK is initialized on every call, and its listener callbacks are empty, so an init
    	// error is not reported and a device is still returned.
    	WeiposImpl.as().init(POSTerminal.appContext, new Weipos.OnInitListener() {
			@Override
			public void onInitOk() { }
    		@Override
            public void onError(String message) { }
    		@Override
			public void onDestroy() { }
    	});
    	// deviceName must be non-null, since equals is called on it; matching is exact and
    	// case-sensitive.
    	if (deviceName.equals("cloudpos.device.printer")) {
    		return new PrinterDeviceImpl();
    	} else if (deviceName.equals("cloudpos.device.pinpad")) {
    	    return new PINPadDeviceImpl();
    	} else if (deviceName.equals("cloudpos.device.rfcardreader")) {
    	    return new RFCardReaderDeviceImpl();
    	} else if (deviceName.equals("cloudpos.device.msr")) {
    	    return new MSRDeviceImpl();
    	} else if (deviceName.equals("cloudpos.device.led")) {
    	    return new LEDDeviceImpl();
    	} else if (deviceName.equals("cloudpos.device.hsm")) {
    	    return new HSMDeviceForUnionpayImpl();
    	} else if (deviceName.equals("cloudpos.device.smartcardreader")) {
    	    return new SmartCardReaderDeviceImpl();
    	} else if (deviceName.equals("cloudpos.device.emv")) {
    	    return new EMVDeviceImpl();
    	} 
    	// Reached only for names that match none of the eight branches, which yields null.
    	Log.i(tag, "getDevice over");
    	return null;
    }
}
