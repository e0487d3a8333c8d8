/*
 * Forwards serial-port connect, send, receive and buffer calls to a remote service that the parent
 * WeiposImpl looks up under "service_serialport". The constructor binds only when the parent
 * service check passes. checkSelf applies the same check and then rebinds whenever the handle is
 * null, its binder is dead or a ping fails, logging through the parent if the handle is still
 * missing. Each operation returns a fixed fallback when there is no handle or the remote call
 * throws: -1 for the int calls, false for getTimeout and null for recv. RemoteExceptions are
 * printed, never rethrown.
 */
package cn.zenvavan.pos.sdk.impl;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import cn.zenvavan.pos.sdk.SerialportManager;
import cn.zenvavan.service.IWeiposService;
import cn.zenvavan.service.serialport.IUnionpaySerialPort;

public class SerialportManagerImpl implements SerialportManager {
	public static final String SERVICE_NAME = "service_serialport";
	private final String TAG = "SerialportManagerImpl";

	private IUnionpaySerialPort mISerialportManager;

	private WeiposImpl parent ;

	public SerialportManagerImpl() {
		parent = (WeiposImpl) WeiposImpl.as();
		Log.i(TAG, "create SerialportManagerImpl");
		if (parent.checkWeiposService()) {
			init();
		}
	}

	private void checkSelf() {
		if (!parent.checkWeiposService())
			return;
		// The null test is first so asBinder is never called on a null handle.
		if (mISerialportManager == null
				|| !mISerialportManager.asBinder().isBinderAlive()
				|| !mISerialportManager.asBinder().pingBinder()) {
			mISerialportManager = null;
			init();
			if (mISerialportManager == null) {
				parent.logCanNotFoundSubService(SerialportManagerImpl.class
						.getName());
			}
		}
	}

	private void init() {
		Log.i(TAG, "init SerialportManagerImpl");
		IWeiposService mWeiposService = parent.getWeiposService();

		try {
			IBinder ib = mWeiposService.getService(SERVICE_NAME);
			Log.i(TAG, "binder :" + ib);
			if (ib != null) {
				mISerialportManager = IUnionpaySerialPort.Stub.asInterface(ib);
			} else {
				// A missing binder leaves the handle null, so every operation falls back to its
				// default value.
				parent.sendInitErr("不支持此能力@@@");
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			parent.sendInitErr(e.getMessage());
		}
	}

	@Override
	public void clrBuffer() {
		checkSelf();
		if (mISerialportManager != null) {
			try {
				mISerialportManager.clrBuffer();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public int connect(String serialNumber) {
		checkSelf();
		if (mISerialportManager != null) {
			try {
				return mISerialportManager.connect(serialNumber);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		// -1 covers both a missing handle and a failed remote call.
		return -1;
	}

	@Override
	public int disconnect() {
		checkSelf();
		if (mISerialportManager != null) {
			try {
				return mISerialportManager.disconnect();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}

	@Override
	public boolean getTimeout() {
		checkSelf();
		if (mISerialportManager != null) {
			try {
				return mISerialportManager.getTimeout();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public String recv(long timeout) {
		checkSelf();
		if (mISerialportManager != null) {
			try {
				return mISerialportManager.recv(timeout);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		// null means no handle or a remote failure, so callers cannot use it to signal received
		// data.
		return null;
	}

	@Override
	public int send(String data) {
		checkSelf();
		if (mISerialportManager != null) {
			try {
				return mISerialportManager.send(data);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}

	@Override
	public void destory() {

	}

}
