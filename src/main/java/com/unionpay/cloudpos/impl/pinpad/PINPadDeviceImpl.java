package com.unionpay.cloudpos.impl.pinpad;

import com.unionpay.cloudpos.DeviceException;
import com.unionpay.cloudpos.impl.POSTerminalImpl;
import com.unionpay.cloudpos.impl.PermissionUtils;
import com.unionpay.cloudpos.pinpad.PINPadDevice;

/**
 * The PIN pad of the terminal; open() claims it, close() gives it back.
 */
public class PINPadDeviceImpl implements PINPadDevice {

	private boolean opened;

	public PINPadDeviceImpl() {
	}

	@Override
	public void open() throws DeviceException {
		PermissionUtils.checkPermission(POSTerminalImpl.context, "android.permission.CLOUDPOS_PIN_GET_PIN_BLOCK");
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
