/*
 * Requests and releases a lock held by a remote service that the parent WeiposImpl looks up under
 * "service_sdk_lock". checkSelf returns at once if the parent service check fails. Otherwise it
 * rebinds a null, dead or unresponsive handle and logs through the parent when the handle is still
 * missing. reqLock and releaseLock forward only with a handle and only print RemoteExceptions.
 * destory does nothing, so the handle lasts as long as the instance.
 */
package cn.zenvavan.pos.sdk.impl;

import android.os.IBinder;
import android.os.RemoteException;

import cn.zenvavan.pos.sdk.SdkLockManager;
import cn.zenvavan.pos.sdk.execption.DeviceStatusException;
import cn.zenvavan.service.IWeiposService;
import cn.zenvavan.service.pos3.ILockService;

final class SdkLockManagerImp implements SdkLockManager {
	static final String SERVICE_NAME = "service_sdk_lock";
	private ILockService mILockService = null;
	private WeiposImpl parent;

	protected SdkLockManagerImp() throws DeviceStatusException {
		parent = (WeiposImpl) WeiposImpl.as();
		if (parent.checkWeiposService()) {
			init();
		}
	}

	private void checkSelf() {
		if (!parent.checkWeiposService())
			return;
		if (mILockService == null
				|| !mILockService.asBinder().isBinderAlive()
				|| !mILockService.asBinder().pingBinder()) {
			mILockService = null;
			init();
			if (mILockService == null) {
				parent.logCanNotFoundSubService(SdkLockManagerImp.class
						.getName());
			}
		}
	}

	private void init() {

		IWeiposService mWeiposService = parent.getWeiposService();
		try {
			IBinder ib = mWeiposService.getService(SERVICE_NAME);
			if (ib != null) {
				mILockService = ILockService.Stub.asInterface(ib);
			} else {
				// The handle stays null, so later lock calls do nothing until a bind succeeds.
				parent.sendInitErr("不支持此能力@@@");
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			parent.sendInitErr(e.getMessage());
		}
	}

	@Override
	public void releaseLock() {
		checkSelf();
		if (mILockService != null) {
			try {
				mILockService.releaseLock();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void reqLock(long timeout) {
		checkSelf();
		if (mILockService != null) {
			try {
				mILockService.reqLock(timeout);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void destory() {
		
	}

}
