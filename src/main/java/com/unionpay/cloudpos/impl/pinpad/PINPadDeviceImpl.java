package com.unionpay.cloudpos.impl.pinpad;

import com.unionpay.cloudpos.DeviceException;
import com.unionpay.cloudpos.impl.POSTerminalImpl;
import com.unionpay.cloudpos.impl.PermissionUtils;
import com.unionpay.cloudpos.pinpad.KeyInfo;
import com.unionpay.cloudpos.pinpad.PINPadDevice;

/**
 * The PIN pad of the terminal; open() claims it, close() gives it back. It has no secure key store,
 * so no key is ever loaded into it: encrypting or computing a MAC is refused as a pad with empty
 * key slots refuses it.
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

	@Override
	public byte[] encryptData(KeyInfo keyInfo, byte[] plain) throws DeviceException {
		checkOpened();
		throw new DeviceException(DeviceException.GENERAL_EXCEPTION, "no key loaded: " + keyInfo);
	}

	@Override
	public byte[] calculateMac(KeyInfo keyInfo, int macFlag, byte[] data) throws DeviceException {
		checkOpened();
		throw new DeviceException(DeviceException.GENERAL_EXCEPTION, "no key loaded: " + keyInfo);
	}

	private void checkOpened() throws DeviceException {
		if (!opened) {
			throw new DeviceException(DeviceException.GENERAL_EXCEPTION, "PIN pad not open");
		}
	}
}
