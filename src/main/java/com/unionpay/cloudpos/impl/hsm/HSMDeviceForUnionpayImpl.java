package com.unionpay.cloudpos.impl.hsm;

import com.unionpay.cloudpos.DeviceException;
import com.unionpay.cloudpos.impl.POSTerminalImpl;
import com.unionpay.cloudpos.impl.PermissionUtils;
import com.unionpay.cloudpos.hsm.HSMDeviceForUnionpay;

/**
 * The security module of the terminal (UnionPay flavour); open() claims it, close() gives it back.
 */
public class HSMDeviceForUnionpayImpl implements HSMDeviceForUnionpay {

	private boolean opened;

	public HSMDeviceForUnionpayImpl() {
	}

	@Override
	public void open() throws DeviceException {
		PermissionUtils.checkPermission(POSTerminalImpl.context, "android.permission.CLOUDPOS_SAFE_MODULE");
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
