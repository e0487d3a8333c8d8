package com.unionpay.cloudpos.impl.led;

import com.unionpay.cloudpos.DeviceException;
import com.unionpay.cloudpos.impl.POSTerminalImpl;
import com.unionpay.cloudpos.impl.PermissionUtils;
import com.unionpay.cloudpos.led.LEDDevice;

/**
 * The LED lights of the terminal; open() claims them, close() gives them back.
 */
public class LEDDeviceImpl implements LEDDevice {

	private boolean opened;

	public LEDDeviceImpl() {
	}

	@Override
	public void open() throws DeviceException {
		PermissionUtils.checkPermission(POSTerminalImpl.context, "android.permission.CLOUDPOS_LED");
		if (opened) {
			// A second open() without close() is refused with -1.
			throw new DeviceException(-1);
		}
		opened = true;
	}

	@Override
	public void close() throws DeviceException {
		opened = false;
	}
}
