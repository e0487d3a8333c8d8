package com.unionpay.cloudpos.impl.msr;

import cn.zenvavan.pos.sdk.MagneticReader;
import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.unionpay.cloudpos.DeviceException;
import com.unionpay.cloudpos.impl.POSTerminalImpl;
import com.unionpay.cloudpos.impl.PermissionUtils;
import com.unionpay.cloudpos.msr.MSRDevice;

/**
 * The magnetic-stripe reader of the terminal, over the SDK's MagneticReader.
 */
public class MSRDeviceImpl implements MSRDevice {

	/** Null until open() succeeds and again after close(). */
	private MagneticReader magneticReader;

	public MSRDeviceImpl() {
	}

	@Override
	public void open() throws DeviceException {
		PermissionUtils.checkPermission(POSTerminalImpl.context, "android.permission.CLOUDPOS_MSR");
		if (magneticReader != null) {
			throw new DeviceException(-1);
		}
		magneticReader = WeiposImpl.as().openMagneticReader();
		if (magneticReader == null) {
			throw new DeviceException(-1, "magnetic reader not available");
		}
	}

	@Override
	public void close() throws DeviceException {
		if (magneticReader == null) {
			return;
		}
		magneticReader.destory();
		magneticReader = null;
	}
}
