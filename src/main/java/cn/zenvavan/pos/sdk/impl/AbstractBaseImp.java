/*
 * Base class for wrappers around one named sub-service obtained from the Weipos service. The
 * constructor binds it if the main service is up, and canInvoke re-checks the main service and
 * then whether the binder is alive and answers a ping, rebinding through initialize when it does
 * not. Subclasses store the binder in setService, expose it through getService, name it in
 * getServiceName and finish setup in initExt.
 */
package cn.zenvavan.pos.sdk.impl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import cn.zenvavan.pos.sdk.execption.DeviceStatusException;
import cn.zenvavan.service.IWeiposService;

abstract class AbstractBaseImp {
	private WeiposImpl parent;

	AbstractBaseImp() {
		parent = (WeiposImpl) WeiposImpl.as();
		if (parent.checkWeiposService()) {
			initialize();
		}
	}

	/**
	 * Returns true only if the current binder is alive and pings, or a fresh lookup yields a
	 * service.
	 */
	private boolean checkSelf() {
		boolean isLive = false;
		if (getService() != null) {
			IBinder b = getService().asBinder();
			isLive = b.isBinderAlive();
			if (isLive) {
				isLive = b.pingBinder();
			}
		}
		if (!isLive) {
			setService(null);
			initialize();
			if (getService() == null) {
				parent.logCanNotFoundSubService(getClass().getName());
			} else {
				isLive = true;
			}
		}
		return isLive;
	}

	boolean canInvoke() {
		if (!parent.checkWeiposService()) {
			return false;
		}
		return checkSelf();
	}

	private void initialize() throws DeviceStatusException {
		IWeiposService posService = parent.getWeiposService();
		String sName = getServiceName();
		try {
			IBinder service = posService.getService(sName);
			if (service != null) {
				setService(service);
				initExt();
			} else {
				parent.sendInitErr("\u4e0d\u652f\u6301\u6b64\u80fd\u529b@@@");
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			parent.sendInitErr(e.getMessage());
		}
	}

	abstract void setService(IBinder service);

	abstract IInterface getService();

	abstract String getServiceName();

	WeiposImpl getParent() {
		return parent;
	}

	abstract void initExt();

}
