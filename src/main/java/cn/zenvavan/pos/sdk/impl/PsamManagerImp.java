/*
 * Talks to a remote PSAM service that the parent WeiposImpl looks up under "service_psam". The
 * constructor and checkSelf both use init, which fetches the binder, wraps it and calls connect
 * with the package name. checkSelf does nothing when the parent service check fails; otherwise it
 * rebuilds the handle whenever the handle is null or its binder is dead or fails a ping. Every
 * public method calls checkSelf and skips the remote call if no handle results. RemoteExceptions
 * are only printed.
 */
package cn.zenvavan.pos.sdk.impl;

import android.os.IBinder;
import android.os.RemoteException;

import cn.zenvavan.pos.sdk.PsamManager;
import cn.zenvavan.pos.sdk.execption.DeviceStatusException;
import cn.zenvavan.service.IWeiposService;
import cn.zenvavan.service.sam.IPsamService;
import cn.zenvavan.service.sam.SamResult;

final class PsamManagerImp implements PsamManager {
	static final String SERVICE_NAME = "service_psam";
	private IPsamService mIPsamService;
	private WeiposImpl parent;

	PsamManagerImp() throws DeviceStatusException {
		parent = (WeiposImpl) WeiposImpl.as();
		if (parent.checkWeiposService()) {
			init();
		}
	}

	private void checkSelf() {
		if (!parent.checkWeiposService())
			return;
		// The null test comes first so that asBinder is never called on a null handle.
		if (mIPsamService == null
				|| !mIPsamService.asBinder().isBinderAlive()
				|| !mIPsamService.asBinder().pingBinder()) {
			mIPsamService = null;
			init();
			if (mIPsamService == null) {
				parent.logCanNotFoundSubService(PsamManagerImp.class.getName());
			}
		}
	}

	private void init() {

		IWeiposService mWeiposService = parent.getWeiposService();
		try {
			IBinder ib = mWeiposService.getService(SERVICE_NAME);
			if (ib != null) {
				mIPsamService = IPsamService.Stub.asInterface(ib);
				mIPsamService.connect(parent.getPkgName());
			} else {
				// With no binder the handle stays null and the failure is reported through the
				// parent instead.
				parent.sendInitErr("不支持此能力@@@");
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			parent.sendInitErr(e.getMessage());
		}
	}

	/**
	 * 释放PsamManagerImp Service资源
	 */
	@Override
	public void destory() {
		checkSelf();
		if (mIPsamService != null) {
			try {
				mIPsamService.disconnect(parent.getPkgName());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public SamResult doCommand(byte[] data) {
		checkSelf();

		// A missing handle, null data or any exception from the service all give a null result.
		if (mIPsamService != null && data != null) {
			try {
				return mIPsamService.doCommand(data);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return null;
	}

	@Override
	public void reset() {
		// destory disconnects first. If checkSelf then rebuilds the handle, init has already
		// called connect, so connect runs twice on that path.
		destory();
		checkSelf();
		try {
			if (mIPsamService != null)
				mIPsamService.connect(parent.getPkgName());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setBaund(String baund) {
		checkSelf();
		if (mIPsamService != null) {
			try {
				mIPsamService.setBaund(baund);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void setSelectSlot(byte slot) {
		checkSelf();
		if (mIPsamService != null) {
			try {
				mIPsamService.setSelectSlot(slot);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

}
