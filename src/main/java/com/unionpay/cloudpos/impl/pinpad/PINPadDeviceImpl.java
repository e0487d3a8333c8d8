package com.unionpay.cloudpos.impl.pinpad;

import com.unionpay.cloudpos.DeviceException;
import com.unionpay.cloudpos.OperationListener;
import com.unionpay.cloudpos.impl.POSTerminalImpl;
import com.unionpay.cloudpos.impl.PermissionUtils;
import com.unionpay.cloudpos.pinpad.KeyInfo;
import com.unionpay.cloudpos.pinpad.PINPadDevice;
import com.unionpay.cloudpos.pinpad.PINPadOperationResult;

/**
 * The PIN pad of the terminal; open() claims it, close() gives it back. It has no secure key store,
 * so no key is ever loaded into it: encrypting or computing a MAC is refused as a pad with empty
 * key slots refuses it, and a PIN entry ends in ERR_FAILED, as no PIN block can be encrypted.
 */
public class PINPadDeviceImpl implements PINPadDevice {

	private boolean opened;
	private int minPinLength = 0;
	private int maxPinLength = 12;
	private String text;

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

	@Override
	public void setPINLength(int minLength, int maxLength) throws DeviceException {
		checkOpened();
		if (minLength < 0 || maxLength < minLength) {
			throw new DeviceException(DeviceException.ILLEGAL_ARGUMENT, "PIN length " + minLength + ".." + maxLength);
		}
		minPinLength = minLength;
		maxPinLength = maxLength;
	}

	@Override
	public void showText(int line, String text) throws DeviceException {
		checkOpened();
		this.text = text;
	}

	@Override
	public void listenForPinBlock(KeyInfo keyInfo, String pan, boolean bypass, OperationListener listener, int timeout)
			throws DeviceException {
		checkOpened();
		if (listener == null) {
			throw new DeviceException(DeviceException.ILLEGAL_ARGUMENT, "no listener");
		}
		final OperationListener l = listener;
		// The block is encrypted under the PIN key; with no key loaded the entry fails.
		new Thread(new Runnable() {
			@Override
			public void run() {
				l.handleResult(new PINPadOperationResult() {
					@Override
					public byte[] getEncryptedPINBlock() {
						return null;
					}

					@Override
					public int getResultCode() {
						return ERR_FAILED;
					}
				});
			}
		}, "pinpad").start();
	}

	private void checkOpened() throws DeviceException {
		if (!opened) {
			throw new DeviceException(DeviceException.GENERAL_EXCEPTION, "PIN pad not open");
		}
	}
}
